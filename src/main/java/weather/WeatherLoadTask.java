/*
 * Loads the weather off the UI thread and writes the result back into the owning WeatherWidget on
 * the UI thread.
 */
package weather;

import R.AppContext;

import android.os.AsyncTask;

class WeatherLoadTask extends AsyncTask<Void, Void, WeatherReport> {

    final WeatherWidget widget;

    WeatherLoadTask(WeatherWidget widget) {
        this.widget = widget;
    }

    @Override
    protected WeatherReport doInBackground(Void... p) {
        return loadWeather(p);
    }

    @Override
    protected void onPostExecute(WeatherReport result) {
        deliver(result);
    }

    protected WeatherReport loadWeather(Void... p) {
        return WeatherProvider.fetchWeather(widget.context);
    }

    protected void deliver(WeatherReport result) {
        // A condition set by hand takes precedence over the loaded one.
        if (!widget.hasCondition(widget.condition)) {
            widget.renderer.setWeather(result);
        }
        // The report and time are stored even when the result is null, so a failed load also waits
        // ten minutes before WeatherWidget retries, and the stored report is what setCondition
        // falls back to.
        widget.report = result;
        widget.lastUpdate = AppContext.getInstance().getClock().currentTimeMillis();
    }
}
