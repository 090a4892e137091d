/*
 * TableLayout whose row and column counts are read once, at construction, from the view's tag.
 * Outside the layout editor it creates no children here. In edit mode it fills itself with a grid
 * of placeholder Buttons of that size.
 */
package com.cyvador.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TableRow;

public class AdvancedGridView extends TableLayout {
    private BaseAdapter adapter = null;
    private int columnCount = 0;
    private Context context = null;
    private int rowCount = 0;

    public AdvancedGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    // The tag holds "rows,columns"; both fall back to 3.
    private void init(Context context) {
        this.context = context;
        if (getTag() != null) {
            String tag = (String) getTag();
            // 44 is the comma character. A tag like "4,5" gives index 1, 4 rows and 5 columns. A
            // tag with no comma, or one that starts with a comma, leaves both counts at 0.
            int index = tag.indexOf(44);
            if (index > 0) {
                this.rowCount = Integer.parseInt(tag.substring(0, index));
                this.columnCount = Integer.parseInt(tag.substring(index + 1, tag.length()));
            }
        }
        // Counts of zero or below, whether unparsed or negative, become 3, so a tag of "0,6"
        // yields 3 rows of 6.
        if (this.rowCount <= 0) {
            this.rowCount = 3;
        }
        if (this.columnCount <= 0) {
            this.columnCount = 3;
        }
        if (isInEditMode()) {
            // Dropping any children from the layout XML first means the editor shows exactly
            // rowCount by columnCount buttons.
            removeAllViews();
            for (int i = 0; i < this.rowCount; i++) {
                TableRow tableRow = new TableRow(context);
                // Weight 1 makes the rows, and the cells below, share the
                // space evenly.
                tableRow.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1.0f));
                for (int j = 0; j < this.columnCount; j++) {
                    tableRow.addView(new Button(context), new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT, 1.0f));
                }
                this.addView(tableRow);
            }
        }
    }
}
