/*
 * Callback contract that receives either an array of status records or a notice that there are
 * none.
 */
package app.consent;

public interface ListCallback {

   public void onItems(StatusRecord[] records);

   public void onEmpty();
}
