/*
 * Callback that receives the FormTemplateSummary picked by a selection.
 */
package app.core;

interface ItemSelectListener {
    void onItemSelected(FormTemplateSummary item);
}
