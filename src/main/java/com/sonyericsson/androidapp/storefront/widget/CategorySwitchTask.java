/*
 * A queued task that moves a widget's store offset one step left or right and removes its redraw
 * timestamp, so the next drawWidget call is not skipped by the 10-second check. It only changes
 * state and does not redraw.
 */
package com.sonyericsson.androidapp.storefront.widget;

final class CategorySwitchTask implements Runnable {

    CategorySwitchTask(StoreFrontWidgetService service,
            int widgetId, String direction) {
        this.service = service;
        this.widgetId = widgetId;
        this.direction = direction;
    }
    
    @Override
    public final void run() {
        int position = StoreFrontWidgetService.getOffset(this.service,
                this.widgetId);
        
        // Any other direction leaves the offset unchanged but still clears the timestamp. Offsets
        // are not bounded here; drawWidget wraps them, e.g. offset -1 with 4 stores shows index 3.
        if (this.direction.equals("left")) {
            this.service.widgetOffsets.put(this.widgetId, position - 1);
        } else if (this.direction.equals("right")) {
            this.service.widgetOffsets.put(this.widgetId, position + 1);
        }

        // Remove the timestamp so that the update actually updates
        this.service.widgetTimestamps.remove(this.widgetId);
    }

    private final StoreFrontWidgetService service;
    private final int widgetId;
    private final String direction;
}
