/*
 * Refreshes the stored model in a fixed sequence: read the default and custom supercategory
 * sources into destinations, parse each destination into a category and save or delete it by its
 * package dependency, parse each category's subcategories, replace each subcategory's items, then
 * prune empty subcategories and categories. Each stage reads back what the previous one saved
 * through StoreFrontDao, so the order matters. Every stream comes from the shared fetcher with the
 * same fetch config, and parsed package dependencies are recorded in the shared DependencyChecker.
 * Failures are gathered into one UpdateResult that keeps the first failing stage's message.
 */
package com.sonyericsson.androidapp.storefront.service;

import android.content.Context;

import com.sonyericsson.androidapp.storefront.database.StoreFrontDao;
import com.sonyericsson.androidapp.storefront.data.ItemList;
import com.sonyericsson.androidapp.storefront.imageloader.InputStreamFactory;
import com.sonyericsson.androidapp.storefront.imageloader.ItemInfo;
import com.sonyericsson.androidapp.storefront.model.Category;
import com.sonyericsson.androidapp.storefront.model.CustomCategorySource;
import com.sonyericsson.androidapp.storefront.model.DefaultCategorySource;
import com.sonyericsson.androidapp.storefront.model.Destination;
import com.sonyericsson.androidapp.storefront.model.Subcategory;
import com.sonyericsson.androidapp.storefront.feed.AndroidResourceMapper;
import com.sonyericsson.androidapp.storefront.feed.ContentResourceMapper;
import com.sonyericsson.androidapp.storefront.feed.ParserFactory;
import com.sonyericsson.androidapp.storefront.feed.ResourceMapper;
import com.sonyericsson.androidapp.storefront.config.parser.StoreSettingsParser;
import com.sonyericsson.androidapp.storefront.feed.groups.GroupsParser;
import com.sonyericsson.androidapp.storefront.feed.supercategory.SupercategoryParser;
import com.sonyericsson.androidapp.storefront.settings.RecommenderSettings;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Updates the StoreFront model from configured data sources.
 */
public final class UpdateHandler {

    /**
     * Used both to open streams through the fetcher and to build DAO instances and read settings.
     */
    private Context context;

    /**
     * Shared with the caller; each parsed category that names a package adds it here on every
     * update call, and the list is never cleared.
     */
    private DependencyChecker dependencyChecker;

    /**
     * Opens every input stream: supercategory sources, destinations, categories and subcategories.
     * The method that opens a stream closes it in a finally block.
     */
    private InputStreamFactory fetcher;

    /**
     * Passed unchanged to every fetcher.open call.
     */
    private ItemInfo fetchConfig;

    /**
     * Create new instance of UpdateHandler with the given required
     * instances
     */
    public UpdateHandler(final Context context, final DependencyChecker dependencyChecker,
            final InputStreamFactory fetcher, final ItemInfo fetchConfig) {
        this.context = context;
        this.dependencyChecker = dependencyChecker;
        this.fetcher = fetcher;
        this.fetchConfig = fetchConfig;
    }

    /**
     * Remove all empty Subcategories from all Categories.
     * This method also fixes inconsistencies in Subcategory TabNumbers within a
     * Category.
     */
    private void normalizeCategories() {
        StoreFrontDao dao = new StoreFrontDao(this.context);
        // Needs categories that already carry their subcategories and each subcategory's entries,
        // because both lists are read below without further lookups.
        List categories = StoreFrontDao.getFullCategories();

        // Remove empty subcategories
        for (Category category : (List<Category>) categories) {
            for (Subcategory subcategory : (List<Subcategory>) category.subcategories) {
                if (subcategory.entries.isEmpty()) {
                    // Deleted by its current tab number, before any renumbering, so the row is
                    // found at the tab it was stored with.
                    StoreFrontDao.deleteSubcategoryAtTab(category, subcategory.tabNumber);
                }
            }

            // Remove empty category
            if (category.subcategories.isEmpty()) {
                // A category whose subcategory list is empty is deleted instead of being
                // renumbered and saved.
                StoreFrontDao.deleteCategory(category);
            } else {
                // Normalize the category TabNumbers
                for (int i = 0; i < category.subcategories.size(); i++) {
                    Subcategory subcategory = (Subcategory) category.subcategories.get(i);
                    // Tabs become list positions: subcategories at tabs 0, 2 and 5 are saved as 0,
                    // 1 and 2.
                    subcategory.tabNumber = i;
                    StoreFrontDao.saveSubcategory(category, subcategory);
                }
                // Save the category
                StoreFrontDao.saveCategory(category);
            }
        }
    }

    /**
     * Performs full update for specified Subcategory. Downloads Items from
     * remote, deletes existing Items from database and saves the new
     * ones.
     */
    private boolean updateSubcategory(final Subcategory subcategory) {
        ItemList downloaded = null;

        try {
            // Any exception from fetching or parsing, runtime ones included, is swallowed and
            // leaves downloaded null, which the branches below treat like an empty download.
            downloaded = this.downloadItems(subcategory);
        } catch (Exception e) {
            // Ignore any exceptions
        }

        /*
         * We prefer to try to update the subcategory items, rather than deleting
         * them before we know that the new download is ok.
         */
        if (downloaded != null && !downloaded.items.isEmpty()) {

            int itemCount = downloaded.items.size();
            // At most 50 items are kept per subcategory.
            if (itemCount > 50) {
                // Sorting newest first makes the loop below drop the oldest items: with 63 items,
                // the 13 with the earliest timestamps are removed.
                Collections.sort(downloaded.items, new UpdateOrderComparator(this));
                while (downloaded.items.size() > 50) {
                    downloaded.items.remove(downloaded.items.size() - 1);
                }
            }

            /*
             * Delete the old items. Save the new items to database.
             */
            StoreFrontDao dao = new StoreFrontDao(this.context);
            // Old items are deleted only here, after a non-empty download, and then replaced, so a
            // failed download for a remote subcategory leaves its stored items untouched.
            StoreFrontDao.deleteItemsForSubcategory(subcategory);

            StoreFrontDao.saveItems(subcategory, downloaded.items);
        } else if (subcategory.isLocalUri()) {

            /*
             * A local subcategory without downloaded items has its stored
             * items removed.
             */
            StoreFrontDao dao = new StoreFrontDao(this.context);
            StoreFrontDao.deleteItemsForSubcategory(subcategory);

        } else {
            // A remote subcategory with nothing downloaded keeps its old items and reports failure
            // to performUpdate.
            return false;
        }

        // True means the stored items now match the download, or a local subcategory was emptied.
        return true;
    }

    /**
     * Perform Category specific update and all their Subcategories. This method
     * first parses the Category and its Subcategories from remote and saves them
     * in this order.
     */
    private boolean updateCategories(final List destinations,
            final boolean localOnly) {

        StoreFrontDao dao = new StoreFrontDao(this.context);

        // Starts true and is cleared only by a failed fetch or parse; a failing destination never
        // stops the loop over the rest.
        boolean successful = true;
        for (Destination destination : (List<Destination>) destinations) {
            InputStream is = null;

            try {
                is = fetcher.open(this.context, destination, fetchConfig);

                /*
                 * Parse the categories first, so we can check dependencies
                 * before persisting.
                 */
                int categoryType = destination.getCategoryType();
                String url = destination.getUrl();
                ResourceMapper mapper = null;
                // Category type 100 selects AndroidResourceMapper and 101 selects
                // ContentResourceMapper. Any other value throws IllegalArgumentException, which
                // none of the catches below handle, so it leaves this method after the finally
                // closes the stream.
                if (categoryType == 100) {
                    mapper = new AndroidResourceMapper(context);
                } else if (categoryType == 101) {
                    mapper = new ContentResourceMapper();
                } else {
                    throw new IllegalArgumentException(
                            "Could not find a proper parser for category parser type "
                                    + categoryType);
                }
                // The parser receives the destination's URL along with the mapper.
                StoreSettingsParser parser = new StoreSettingsParser(mapper, url);
                Category category = parser.parse(is);

                // Recorded whether or not the package is installed, so the checker lists every
                // package that a parsed category names.
                if (category.dependsOnPackage != null) {
                    /*
                     * Record the package this category depends on.
                     */
                    dependencyChecker.addDependency(category);
                }

                // An unmet dependency removes the category from the database instead of saving it,
                // and nothing is done with the result of the delete.
                if (!DependencyChecker.isDependencyMet(this.context, category)) {
                    // Delete category
                    StoreFrontDao.deleteCategory(category);
                } else {
                    // Update the category
                    StoreFrontDao.saveCategory(category);
                }
            } catch (FileNotFoundException e) {
                // FileNotFoundException must be caught before IOException because it is a subclass
                // of it. A missing feed of type 101 leaves successful unchanged, while any other
                // feed type fails the stage.
                if (destination.feedType != 101) {
                    // A missing feed of type 101 does not fail the update
                    successful = false;
                }
            } catch (IOException e) {
                successful = false;
            } catch (XmlPullParserException e) {
                successful = false;
            } finally {
                if (is != null) {
                    try {
                        // Close errors are ignored, so they cannot change the stage result.
                        is.close();
                    } catch (IOException e) {
                        // Ignore exception.
                    }
                }
            }
        }

        return successful;
    }

    /**
     * Update all Subcategories for all Categories. This method includes
     * downloading and parsing the Subcategories.
     */
    private boolean updateSubcategories(final boolean localOnly) {
        StoreFrontDao dao = new StoreFrontDao(this.context);
        // Reads back the categories that updateCategories just saved or deleted, so deleted ones
        // are skipped and newly saved ones are included.
        List categories = StoreFrontDao.getAllCategories();
        boolean successful = false;

        // With no stored categories the stage fails, unless localOnly is set, in which case it
        // succeeds with nothing to do.
        if (!categories.isEmpty() || localOnly) {
            successful = true;
            // Download the corresponding subcategories
            for (Category category : (List<Category>) categories) {
                // In local mode only categories whose isLocal is true are fetched; the others keep
                // their stored subcategories.
                if (!localOnly || category.isLocal()) {
                    InputStream is = null;
                    try {
                        is = fetcher.open(this.context, category, fetchConfig);
                        int categoryType = category.getCategoryType();
                        ResourceMapper mapper = null;
                        // Here type 0 selects ContentResourceMapper and 1 selects
                        // AndroidResourceMapper, the reverse of the pairing for category types
                        // above. Other values throw IllegalArgumentException past the catches.
                        if (categoryType == 0) {
                            mapper = new ContentResourceMapper();
                        } else if (categoryType == 1) {
                            mapper = new AndroidResourceMapper(context);
                        } else {
                            throw new IllegalArgumentException(
                                    "Could not find a proper parser for subcategory parser type "
                                            + categoryType);
                        }

                        List list = new GroupsParser(mapper)
                                .parseList(is);
                        // Save subcategories by location in list
                        for (int i = 0; i < list.size(); i++) {
                            Subcategory subcategory = (Subcategory) list.get(i);
                            // The tab number is the position in the parsed list, so the feed's
                            // order sets the tab order.
                            subcategory.tabNumber = i;
                            StoreFrontDao.saveSubcategory(category, subcategory);
                        }
                    } catch (IOException e) {
                        // FileNotFoundException also lands here as an IOException; a failing
                        // category marks the stage failed and the loop goes on to the next one.
                        successful = false;
                    } catch (XmlPullParserException e) {
                        successful = false;
                    } finally {
                        if (is != null) {
                            try {
                                is.close();
                            } catch (IOException e) {
                                // Ignore exception.
                            }
                        }
                    }
                }
            }
        }
        return successful;
    }

    /**
     * Downloads the items of the supplied subcategory.
     */
    private ItemList downloadItems(final Subcategory subcategory) throws IOException {
        ItemList downloadedItems = null;
        InputStream is = null;
        try {
            is = fetcher.open(this.context, subcategory, fetchConfig);
            // The item parser is chosen by the subcategory's feedType, and any exception
            // propagates after the finally closes the stream; updateSubcategory then ignores it.
            downloadedItems = ParserFactory.create(subcategory.feedType).parse(is);
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    // Ignore exception.
                }
            }
        }

        return downloadedItems;
    }

    /**
     * Runs the stages in order and builds one result in which the first failing stage's message
     * wins. If categories and media items both fail, the message stays "cannot fetch all
     * categories", because later stages only replace a result that is still complete.
     */
    private UpdateResult performUpdate(final boolean force, final boolean localOnly,
            final int retriesMade) {
        UpdateResult result = new UpdateResult();
        boolean isUpdateSuccessful = true;
        List fetchedDestinations = null;

        try {
            // If the supercategory sources cannot be read, the method returns at once, so no later
            // stage runs and no normalization happens.
            fetchedDestinations = this.fetchSupercategories(force, localOnly, retriesMade);
        } catch (IOException e) {
            return new UpdateResult("cannot fetch all supercategories", retriesMade);
        } catch (XmlPullParserException e) {
            return new UpdateResult("cannot fetch all supercategories", retriesMade);
        }
        // Later stages still run after a category failure; the &= keeps isUpdateSuccessful false
        // once any stage has failed.
        isUpdateSuccessful &= this
                .updateCategories(fetchedDestinations, localOnly);
        if (!isUpdateSuccessful) {
            result = new UpdateResult("cannot fetch all categories", retriesMade);
        }
        isUpdateSuccessful &= this.updateSubcategories(localOnly);
        if (!isUpdateSuccessful && result.isComplete()) {
            result = new UpdateResult("cannot fetch all subcategories", retriesMade);
        }
        boolean mediaItemsSuccessful = false;

        StoreFrontDao dao = new StoreFrontDao(context);

        // Read again after the category and subcategory stages, so items are fetched for what
        // those stages saved.
        List categories = StoreFrontDao.getAllCategories();

        if (!categories.isEmpty() || localOnly) {
            mediaItemsSuccessful = true;
            // Download MediaItems
            for (Category cat : (List<Category>) categories) {
                List subCategories = StoreFrontDao.getSubcategoriesForCategory(cat);
                // In remote mode, a category with no stored subcategories is skipped without
                // failing the media stage.
                if (subCategories.isEmpty() && !localOnly) {
                    // Nothing to update here; go on with the next category.
                } else {
                    for (Subcategory sub : (List<Subcategory>) subCategories) {
                        if (!localOnly || sub.isLocalUri()) {
                            if (updateSubcategory(sub)) {
                                // The subcategory row is saved again after its items are replaced.
                                // A failed update skips the save and fails the stage, but the loop
                                // continues.
                                StoreFrontDao.saveSubcategory(cat, sub);
                            } else {
                                mediaItemsSuccessful = false;
                            }
                        }
                    }
                }
            }
        }

        // Combines the earlier stages' outcome with the media stage; both sides are already
        // computed booleans.
        isUpdateSuccessful = isUpdateSuccessful & mediaItemsSuccessful;
        if (!isUpdateSuccessful && result.isComplete()) {
            result = new UpdateResult("cannot fetch all media items", retriesMade);
        }

        // Clean up after updates
        this.normalizeCategories();

        // Returns the complete result from the no-argument constructor when every stage succeeded.
        return result;
    }

    /**
     * Builds the destination list: default-source entries come first, minus those whose title is
     * among the disabled default categories in RecommenderSettings, followed by every
     * custom-source entry unfiltered. IO or parse errors from either source propagate to
     * performUpdate.
     */
    private List fetchSupercategories(final boolean force,
            final boolean localOnly, final int retriesMade) throws IOException,
            XmlPullParserException {

        ArrayList<Destination> destinations = new ArrayList<Destination>();

        // First, get default destinations
        InputStream is = null;

        DefaultCategorySource defaultCategorySource = new DefaultCategorySource();
        try {
            is = fetcher.open(this.context, defaultCategorySource,
                    fetchConfig);
            List tempDestinations = new SupercategoryParser().readList(is);

            // Filter disabled entries.
            List disabledEntries = RecommenderSettings
                    .getDisabledDefaultCategories(this.context);
            // Matching is by title through contains, so two default entries with the same title
            // are both kept or both dropped.
            for (Destination d : (List<Destination>) tempDestinations) {
                if (!disabledEntries.contains(d.title)) {
                    destinations.add(d);
                }
            }
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    // Ignore exception.
                }
            }
        }

        CustomCategorySource customCategorySource = new CustomCategorySource();

        try {
            is = fetcher.open(this.context, customCategorySource,
                    fetchConfig);
            List customDestinations = new SupercategoryParser().readList(is);
            // Custom entries are appended after the defaults and are never filtered by the
            // disabled settings.
            destinations.addAll(customDestinations);
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    // Ignore exception.
                }
            }
        }

        return destinations;
    }

    /**
     * Updates the model from the configured data source.
     *
     * @param force passed on to the supercategory update.
     * @param localOnly if localOnly has been set to true, only local
     *            categories and subcategories will be updated.
     * @param retriesMade the number of retries made before the current run.
     * @return {@link UpdateResult} containing a detailed result of the update
     */
    public final UpdateResult update(final boolean force, final boolean localOnly,
            final int retriesMade) {
        // Delegates to performUpdate; the shared DependencyChecker is not reset between calls.
        return this.performUpdate(force, localOnly, retriesMade);
    }

}
