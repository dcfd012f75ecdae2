/*
 * Builds a read-only card for one table section of a posted form, pairing each posted column with
 * its template definition by column name, ignoring case. The constructor inflates a fixed layout
 * and sets the title from the template. Then, for every row index, it adds a vertical block to the
 * container, with one text view per listed column. Monetary columns get no line of their own;
 * their cells are attached to a row's first listed value when the cell numbers match. Before
 * display, dropdown values become option text and dates take the device locale's format.
 */
package app.core;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

final class FormSectionView extends LinearLayout
{
    /**
     * Supplies the section title and the column definitions; when it is null, no posted column
     * finds a definition.
     */
    private ParsedTemplate template;
    /**
     * Posted section data: one HeaderPost per column, each holding that column's cells in row
     * order.
     */
    private TablePost post;
    
    public FormSectionView(final Context context, final TablePost post, final ParsedTemplate template) {
        super(context);
        this.post = post;
        this.template = template;
        this.inflate(this.getContext(), 2131493147, this);
        final TextView textView = this.findViewById(2131296872);
        final LinearLayout linearLayout = this.findViewById(com.google.android.material.R.id.container);
        // With no posted data the view keeps only the inflated layout, with no title set and an
        // empty container.
        if (this.post == null) {
            return;
        }
        List<TableHeader> templateHeaders = null;
        if (this.template != null) {
            textView.setText(this.template.sectionTitle);
            templateHeaders = this.template.table.headers;
        }
        final List<HeaderPost> postedColumns = this.post.header;
        // The row count comes from the first column, so an empty header list or a first column
        // without rows leaves the container empty.
        if (postedColumns == null || postedColumns.isEmpty() || postedColumns.get(0).row == null) {
            return;
        }
        // Every listed column is indexed up to this count, so each one must hold at least as many
        // cells as the first column.
        final int size = postedColumns.get(0).row.size();
        // Columns holding amounts that are shown above the first value of a row
        final List<HeaderPost> amountColumns = new ArrayList<HeaderPost>();
        if (postedColumns != null) {
            for (final HeaderPost headerPost : postedColumns) {
                if (FormConfigUtil.isScrollableMonetary(findMatchingField(templateHeaders, headerPost))) {
                    amountColumns.add(headerPost);
                }
            }
        }
        // Columns whose values are listed in each row
        final List<HeaderPost> listedColumns = new ArrayList<HeaderPost>();
        if (postedColumns != null) {
            for (final HeaderPost headerPost : postedColumns) {
                final TableHeader matchingField = findMatchingField(templateHeaders, headerPost);
                // A matched column with no response type is listed as plain text; otherwise only
                // numeric, selection, phone, email and date types are listed, so monetary columns
                // never get their own line.
                if (matchingField != null && (matchingField.responseType == null || matchingField.responseType.isEmpty())) {
                    listedColumns.add(headerPost);
                }
                else if (FormConfigUtil.isNumericResponse(matchingField) || FormConfigUtil.isScrollableSelectedOption(matchingField) || 
                        FormConfigUtil.isPhoneResponse(matchingField) || FormConfigUtil.isEmailResponse(matchingField) || FormConfigUtil.isDateResponse(matchingField)) {
                    listedColumns.add(headerPost);
                }
            }
        }
        // One vertical block per row index; listedCount starts at zero again for each row, so the first
        // listed column of every row gets the heading layout.
        for (int i = 0; i < size; ++i) {
            final LinearLayout rowBlock = new LinearLayout(this.getContext());
            rowBlock.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            final int padding = (int)this.getContext().getResources().getDimension(2131165442);
            rowBlock.setPadding(padding, padding, padding, padding);
            rowBlock.setOrientation(LinearLayout.VERTICAL);
            int listedCount = 0;
            // Columns appear in the posted header order, not in the template's order.
            for (final HeaderPost headerPost2 : listedColumns) {
                final RowPost formCell = headerPost2.row.get(i);
                final TableHeader matchingField2 = findMatchingField(templateHeaders, headerPost2);
                String s = formCell.value;
                if (matchingField2 != null) {
                    if (FormConfigUtil.isScrollableSelectedOption(matchingField2)) {
                        final List<Option> options = matchingField2.options;
                        if (options != null && !options.isEmpty()) {
                            // Show the option's text instead of its stored value
                            final Iterator<Option> iterator3 = options.iterator();
                            while (iterator3.hasNext()) {
                                final Option option = iterator3.next();
                                // Matching ignores case; if no option matches, the stored value is
                                // shown unchanged.
                                if (option.value != null && option.value.equalsIgnoreCase(s)) {
                                    s = option.text;
                                    break;
                                }
                            }
                        }
                    }
                    else if (FormConfigUtil.isDateResponse(matchingField2)) {
                        // A value that does not parse with this pattern, or whose locale form
                        // comes back null, is shown as stored.
                        final Date date = CommonUtils.parseDateWithPattern(s, "yyyy-MM-dd");
                        if (date != null) {
                            final String localeDate = CommonUtils.formatLocaleDate(date);
                            if (localeDate != null) {
                                s = localeDate;
                            }
                        }
                    }
                }
                View view;
                // Only the first listed column reaches this branch, because listedCount is incremented at
                // its end.
                if (listedCount == 0) {
                    final List<RowPost> amountCells = new ArrayList<RowPost>();
                    if (formCell != null) {
                        // Cells from every monetary column whose number equals this cell's number
                        // are gathered, but only the first one gathered, in column then row order,
                        // is shown.
                        for (final HeaderPost headerPost3 : amountColumns) {
                            if (headerPost3.row != null) {
                                final Iterator<RowPost> iterator5 = headerPost3.row.iterator();
                                while (iterator5.hasNext()) {
                                    final RowPost formCell2 = iterator5.next();
                                    // Cells without a number never match, so the heading of an
                                    // unnumbered row carries no amount.
                                    if (formCell.number != null && formCell2.number != null && formCell2.number.equalsIgnoreCase(formCell.number)) {
                                        amountCells.add(formCell2);
                                    }
                                }
                            }
                        }
                    }
                    if (!amountCells.isEmpty()) {
                        view = LayoutInflater.from(this.getContext()).inflate(2131493108, (ViewGroup)null);
                        final TextView amountView = view.findViewById(2131297019);
                        amountView.setTextColor(FormConfigUtil.getPrimaryColor());
                        amountView.setTypeface(Typeface.DEFAULT_BOLD);
                        final String value = amountCells.get(0).value;
                        if (CommonUtils.isNotEmpty(value)) {
                            // Stored as "<currency> <amount>", shown as "<amount> <currency>"
                            final String[] split = value.split(" ");
                            // A value with no space in it leaves the amount text unset.
                            if (split != null && split.length > 1) {
                                String amountText = split[1];
                                try {
                                    // For "USD 1234.5", split[1] parses to 1234.5 and an English
                                    // default locale formats it as "1,234.5", so the view reads
                                    // "1,234.5 USD"; an unparseable token is shown as stored.
                                    final double amount = Double.parseDouble(amountText);
                                    amountText = DecimalFormat.getInstance(Locale.getDefault()).format(amount);
                                }
                                catch (NumberFormatException ex) {
                                    ex.getMessage();
                                }
                                amountView.setText(amountText + " " + split[0]);
                            }
                        }
                    }
                    else {
                        // Rows with no matching amount use the plain layout but are still styled
                        // below as a bold heading.
                        view = LayoutInflater.from(this.getContext()).inflate(2131493131, (ViewGroup)null);
                    }
                    final TextView textView2 = view.findViewById(2131297335);
                    textView2.setText(s);
                    textView2.setTypeface(Typeface.DEFAULT_BOLD);
                    this.getResources();
                    textView2.setTextColor(Color.BLACK);
                    ++listedCount;
                }
                else {
                    // Later columns use the plain layout, with the lighter text color and the
                    // default typeface.
                    view = LayoutInflater.from(this.getContext()).inflate(2131493131, (ViewGroup)null);
                    final TextView textView2 = view.findViewById(2131297335);
                    textView2.setText(s);
                    this.getResources();
                    textView2.setTextColor(-1442840576);
                }
                rowBlock.addView(view);
            }
            linearLayout.addView(rowBlock);
        }
    }
    
    /**
     * Returns the first template header whose column equals the post's column, ignoring case;
     * returns null when the list or post is null, when a column is null, or when nothing matches.
     */
    private static TableHeader findMatchingField(final List<TableHeader> list, final HeaderPost headerPost) {
        if (list != null && headerPost != null) {
            for (final TableHeader tableHeader : list) {
                if (tableHeader.column != null && headerPost.column != null && tableHeader.column.equalsIgnoreCase(headerPost.column)) {
                    return tableHeader;
                }
            }
        }
        return null;
    }
}
