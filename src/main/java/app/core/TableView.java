/*
 * Renders one stored TablePost as a read-only summary. For each row index it stacks one text cell
 * per displayable column. Each posted column is matched to its template TableHeader by column
 * name, which decides whether and how it is shown. Option values are replaced by their option
 * text, and yyyy-MM-dd dates by the device's date format. The first shown cell of each row is
 * bold; when a scrollable monetary column has an entry with the same row number, that cell uses a
 * layout that also shows the amount.
 */
package app.core;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

final class TableView extends LinearLayout {
    private TablePost tableInput;
    private ParsedTemplate screen;

    public TableView(Context context, TablePost tableInput, ParsedTemplate screen) {
        super(context);

        this.tableInput = tableInput;
        this.screen = screen;

        inflate(getContext(), R.layout.view_table, this);

        TextView sectionTitleView = findViewById(R.id.sectionTitleView);
        LinearLayout columnMatrixContainer = findViewById(R.id.columnMatrixContainer);

        if (tableInput != null) {

            List<TableHeader> tableHeaders = null;
            if (this.screen != null) {
                sectionTitleView.setText(this.screen.sectionTitle);
                // A non-null screen is assumed to carry a table. Its headers are the lookup list
                // passed to findHeader.
                tableHeaders = screen.table.headers;
            }

            List<HeaderPost> headerPosts = tableInput.header;
            if (headerPosts != null && !headerPosts.isEmpty() && headerPosts.get(0).row != null) {
                HeaderPost firstHeader = headerPosts.get(0);

                // The row count comes from the first posted column. Every shown column must hold
                // at least that many rows, because each is read by position j.
                int numFields = firstHeader.row.size();

                // Monetary columns are collected apart from the cell columns. Their rows supply
                // the amount shown beside the first cell of the matching row.
                List<HeaderPost> scrollHeaders = new ArrayList<>();
                if (headerPosts != null) {
                    for (HeaderPost headerPost : headerPosts) {
                        TableHeader mapHeader = findHeader(tableHeaders, headerPost);

                        if (FormConfigUtils.isScrollableMonetaryAmount(mapHeader)) {
                            scrollHeaders.add(headerPost);
                        }
                    }
                }

                List<HeaderPost> columnHeaders = new ArrayList<>();
                if (headerPosts != null) {
                    for (HeaderPost headerPost : headerPosts) {
                        TableHeader mapHeader = findHeader(tableHeaders, headerPost);
                        // A column becomes a cell when its template header has no response type,
                        // or is numeric, scrollable selected option, phone, email or date. Posted
                        // order is kept, so the first such column is the one drawn bold.
                        if ((mapHeader != null && (mapHeader.responseType == null || mapHeader.responseType.isEmpty())) ||
                                FormConfigUtils.isNumericResponse(mapHeader)) {
                            columnHeaders.add(headerPost);
                        } else {
                            if (FormConfigUtils.isScrollableSelectedOption(mapHeader)) {
                                columnHeaders.add(headerPost);
                            } else if (FormConfigUtils.isPhoneResponse(mapHeader)) {
                                columnHeaders.add(headerPost);
                            } else if (FormConfigUtils.isEmailResponse(mapHeader)) {
                                columnHeaders.add(headerPost);
                            } else if (FormConfigUtils.isDateResponse(mapHeader)) {
                                columnHeaders.add(headerPost);
                            }
                        }
                    }
                }

                // One padded vertical block is built per row index and added to the matrix
                // container.
                for (int j = 0; j < numFields; j++) {
                    LinearLayout.LayoutParams rowLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

                    LinearLayout rowLayout = new LinearLayout(getContext());
                    rowLayout.setLayoutParams(rowLayoutParams);

                    int margin = (int) getContext().getResources().getDimension(R.dimen.margin_medium);
                    rowLayout.setPadding(margin, margin, margin, margin);
                    rowLayout.setOrientation(LinearLayout.VERTICAL);

                    int k = 0;
                    for (HeaderPost headerPost : columnHeaders) {
                        RowPost rowPost = headerPost.row.get(j);

                        TableHeader mapHeader = findHeader(tableHeaders, headerPost);

                        String value = rowPost.value;
                        if (mapHeader != null) {
                            // An option value is swapped for the text of the first option whose
                            // value matches ignoring case. Unmatched values are shown as stored.
                            if (FormConfigUtils.isScrollableSelectedOption(mapHeader)) {
                                List<Option> options = mapHeader.options;
                                if (options != null && !options.isEmpty()) {
                                    for (Option option : options) {
                                        if (option.value != null) {
                                            if (option.value.equalsIgnoreCase(value)) {
                                                value = option.text;
                                                break;
                                            }
                                        }
                                    }
                                }
                            } else if (FormConfigUtils.isDateResponse(mapHeader)) {
                                // Stored yyyy-MM-dd dates are reformatted with the device's short
                                // date format. When parseDate gives null, the stored text is shown
                                // unchanged.
                                Date date = TravelUtils.parseDate(value, "yyyy-MM-dd");
                                if (date != null) {
                                    String str = null;
                                    if (date != null) {
                                        str = DateFormat.getDateFormat(AppSession.context).format(date);
                                    }

                                    if (str != null) {
                                        value = str;
                                    }
                                }
                            }
                        }

                        View columnMatrixView;

                        // k counts the cells drawn in this row, so only the first cell gets the
                        // bold style and the amount lookup.
                        if (k == 0) {
                            List<RowPost> scrollRowPosts = new ArrayList<>();
                            if (rowPost != null) {
                                // The amount is matched by row number, compared ignoring case,
                                // across all monetary columns. Only the first match is displayed.
                                for (HeaderPost scrollHeader : scrollHeaders) {
                                    if (scrollHeader.row != null) {
                                        for (RowPost scrollRowPost : scrollHeader.row) {
                                            if (rowPost.number != null) {
                                                if (scrollRowPost.number != null && scrollRowPost.number.equalsIgnoreCase(rowPost.number)) {
                                                    scrollRowPosts.add(scrollRowPost);
                                                }
                                            }
                                        }
                                    }
                                }
                            }

                            if (!scrollRowPosts.isEmpty()) {
                                columnMatrixView = LayoutInflater.from(getContext()).inflate(R.layout.view_column_matrix_monetary, null);

                                TextView monetaryView = columnMatrixView.findViewById(R.id.monetaryView);
                                monetaryView.setTextColor(FormConfigUtils.getPrimaryColor());
                                monetaryView.setTypeface(Typeface.DEFAULT_BOLD);

                                String price = scrollRowPosts.get(0).value;
                                if (price != null && !price.isEmpty()) {
                                    // The stored form is the option value, a space, then the
                                    // amount. For "ABC 1234.5" in an English locale the amount
                                    // becomes "1,234.5" and the text reads "1,234.5 ABC". An
                                    // amount that does not parse is shown unformatted. With no
                                    // space in the value, the amount text is left unset.
                                    String[] priceParts = price.split(" ");
                                    if (priceParts != null && priceParts.length > 1) {
                                        try {
                                            Double curr = Double.parseDouble(priceParts[1]);
                                            NumberFormat formatter = DecimalFormat.getInstance(Locale.getDefault());
                                            String priceStr = formatter.format(curr);
                                            priceParts[1] = priceStr;
                                        } catch (NumberFormatException e) {
                                            e.getMessage();
                                        }

                                        monetaryView.setText(priceParts[1] + " " + priceParts[0]);
                                    }
                                }
                            } else {
                                columnMatrixView = LayoutInflater.from(getContext()).inflate(R.layout.view_column_matrix, null);
                            }

                            TextView valueView = columnMatrixView.findViewById(R.id.valueView);
                            valueView.setText(value);
                            valueView.setTypeface(Typeface.DEFAULT_BOLD);
                            getResources();
                            valueView.setTextColor(Color.BLACK);

                            k += 1;
                        } else {
                            columnMatrixView = LayoutInflater.from(getContext()).inflate(R.layout.view_column_matrix, null);

                            TextView valueView = columnMatrixView.findViewById(R.id.valueView);
                            valueView.setText(value);
                            getResources();
                            // 0xaa000000 is black with alpha 0xaa (about two-thirds opacity), so
                            // the later cells read lighter than the bold first one.
                            valueView.setTextColor(0xaa000000);
                        }

                        rowLayout.addView(columnMatrixView);
                    }

                    columnMatrixContainer.addView(rowLayout);
                }
            }
        }
    }

    /**
     * Returns the first template header whose column equals the posted column ignoring case. It
     * returns null when either argument is null, a column is null, or nothing matches, and callers
     * pass that null on to the FormConfigUtils checks.
     */
    private static TableHeader findHeader(List<TableHeader> tableHeaders, HeaderPost headerPost) {
        TableHeader mapHeader = null;
        if (tableHeaders != null && headerPost != null) {
            for (TableHeader tableHeader : tableHeaders) {
                if (tableHeader.column != null && headerPost.column != null) {
                    if (tableHeader.column.equalsIgnoreCase(headerPost.column)) {
                        mapHeader = tableHeader;
                        break;
                    }
                }
            }
        }
        return mapHeader;
    }
}
