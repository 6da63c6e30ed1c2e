/*
 * Shows the weather through a WeatherOverlay, loading it in the background via WeatherLoadTask and
 * letting a condition set by hand override the loaded one. draw starts a load when one is due,
 * then skips drawing while neither the loaded report nor the manual condition is defined. The task
 * reads and writes the package-visible fields context, condition, renderer, report and lastUpdate.
 */
package weather;

import R.AppContext;

import android.content.Context;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.view.MotionEvent;

import app.weather.WeatherOverlay;

public class WeatherWidget {

    private WeatherLoadTask loadTask;
    Context context;
    Condition condition;
    WeatherOverlay renderer;
    WeatherReport report;
    long lastUpdate;

    // Reloads at most every ten minutes and only while no load is running.
    private boolean shouldRefresh() {
        // With lastUpdate still 0, the first check counts as expired whenever the clock reads
        // above 600000.
        boolean expired = AppContext.getInstance().getClock().currentTimeMillis() - lastUpdate > 600000;
        if (loadTask == null) {
            loadTask = new WeatherLoadTask(this);
        }
        // isIdle is taken before a finished task is swapped out, so a finished task counts as idle
        // and its fresh replacement is the one draw executes.
        boolean isIdle = loadTask.getStatus() != AsyncTask.Status.RUNNING;
        // A finished task cannot be executed again, so a fresh one is prepared.
        if (loadTask.getStatus() == AsyncTask.Status.FINISHED) {
            loadTask = new WeatherLoadTask(this);
        }
        return expired && isIdle;
    }

    final boolean hasCondition(Condition condition) {
        return condition != null && condition != Condition.UNDEFINED;
    }

    public void setScale(float scale) {
        renderer.setScale(scale);
    }

    public void setSize(int width, int height) {
        renderer.setSize(width, height);
    }

    public void setCondition(Condition condition) {
        this.condition = condition;
        if (hasCondition(condition)) {
            // The manual condition gets a report without temperature or location; clearing it with
            // null or UNDEFINED falls back to the loaded report, or to none.
            renderer.setWeather(new WeatherReport(condition, null, null));
        } else if (report == null) {
            renderer.setWeather((WeatherReport) null);
        } else {
            renderer.setWeather(report);
        }
    }

    public void draw(Canvas canvas, int width, int height, boolean restart) {
        if (shouldRefresh()) {
            loadTask.execute((Void[]) null);
        }
        // Drawing goes ahead when either the loaded report or the manual condition holds a defined
        // condition.
        if ((report == null || report.condition == null || Condition.UNDEFINED == report.condition) && (condition == null || Condition.UNDEFINED == condition)) {
            return;
        }
        renderer.draw(canvas, width, height, restart);
    }

    public void onTouch(MotionEvent event) {
        renderer.onTouch(event);
    }

    public void setVisible(boolean value) {
        renderer.setAnimating(value);
    }
}
