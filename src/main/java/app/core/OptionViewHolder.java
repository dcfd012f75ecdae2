/*
 * Holds one option row's radio button and secondary text, tints the button from a two-entry color
 * list, and keeps the listener that the row's click and check listeners read when fired.
 */
package app.core;

import androidx.core.content.ContextCompat;

import androidx.appcompat.widget.AppCompatRadioButton;

import android.content.res.ColorStateList;
import android.os.Build;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;


final class OptionViewHolder extends RecyclerView.ViewHolder {
    AppCompatRadioButton checkBox;
    OptionSelectListener listener;
    TextView secondaryText;
    boolean secondaryVisible;

    public OptionViewHolder(View view, OptionSelectListener listener, boolean secondaryVisible) {
        super(view);
        this.listener = listener;
        this.secondaryVisible = secondaryVisible;
        this.checkBox = view.findViewById(R.id.option_radio_button);
        // Each inner array is a state set; the second is the negated form of the first, so the two
        // colors cover the view with and without that state.
        int[][] states = new int[][]{new int[]{16842912}, new int[]{-16842912}};
        // Primary color first; before API 23 the dark gray comes from Resources.getColor, later
        // from ContextCompat. BookingSession.context must be set.
        int[] colors = new int[]{FormConfigUtil.getPrimaryColor(), Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? ContextCompat.getColor(BookingSession.context, R.color.dark_gray_text) : BookingSession.context.getResources().getColor(R.color.dark_gray_text)};
        ColorStateList myList = new ColorStateList(states, colors);
        this.checkBox.setSupportButtonTintList(myList);
        this.secondaryText = view.findViewById(R.id.option_secondary_text);
        if (secondaryVisible) {
            this.secondaryText.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the text's layout space, unlike GONE.
            this.secondaryText.setVisibility(View.INVISIBLE);
        }
    }
}
