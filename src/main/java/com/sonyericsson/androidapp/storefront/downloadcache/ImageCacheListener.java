package com.sonyericsson.androidapp.storefront.downloadcache;

/**
 * A callback interface for ImageCache class. This constrains the interface between ImageCache and
 * its owner. Components implementing this should contain an ImageCache object.
 * <p>
 * ImageCache.addListener() method is used to add functional implementation. A listener wont get the
 * results of download requests made before the listener itself was added.
 * <p>
 * Using this approach makes the life of programmer harder, but easier in a sense that you have
 * better contract on which methods get called. You could implement this interface with inner class.
 */
public interface ImageCacheListener {

    /**
     * Called by ImageCache when downloading a file is succeesful
     * <p>
     * 
     * @param url, which identifies the file.
     * @param filename, file name and path, use this in reading the file
     */
    void onDownloaded(String url, String filename);

    /**
     * Called by ImageCache when downloading a file throws an erro.
     * <p>
     * 
     * @param url, which identifies the file.
     */
    void onFailed(String url);

    /**
     * Called by ImageCache when it is ready to get requests.
     */
    void onConnected();

    /**
     * Called by ImageCache when the connection to the service is lost.
     */
    void onDisconnected();

}
