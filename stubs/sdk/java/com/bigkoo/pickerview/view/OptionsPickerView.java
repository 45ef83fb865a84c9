// Stand-in for Android-PickerView's options picker: a one-column list dialog. Tapping a row is the
// choice (coloured with the submit colour); the listener gets (row, 0, 0, list view).
package com.bigkoo.pickerview.view;

import android.app.AlertDialog;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.contrarywind.interfaces.IPickerViewData;

import java.util.ArrayList;
import java.util.List;

public class OptionsPickerView<T> {
    private final OptionsPickerBuilder mBuilder;
    private List<T> mItems = new ArrayList<>();

    public OptionsPickerView(OptionsPickerBuilder builder) {
        mBuilder = builder;
    }

    public void setPicker(List<T> items) {
        mItems = items;
    }

    public void show() {
        CharSequence[] rows = new CharSequence[mItems.size()];
        for (int i = 0; i < rows.length; i++) {
            T item = mItems.get(i);
            String text = item instanceof IPickerViewData ? ((IPickerViewData) item).getPickerViewText() : String.valueOf(item);
            rows[i] = coloured(text, mBuilder.submitColor);
        }
        AlertDialog[] dialog = new AlertDialog[1];
        // A tap on a row reports it at once and closes the list; the real picker scrolls a wheel
        // and reports only on its confirm button, so here a row can't be moved to and then
        // cancelled.
        dialog[0] = new AlertDialog.Builder(mBuilder.context)
                .setTitle(coloured(mBuilder.title, mBuilder.titleColor))
                .setItems(rows, (d, which) -> mBuilder.listener.onOptionsSelect(which, 0, 0, dialog[0].getListView()))
                .setNegativeButton("取消", null)
                .create();
        dialog[0].show();
        if (mBuilder.cancelColor != null) {
            dialog[0].getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(mBuilder.cancelColor);
        }
    }

    private static CharSequence coloured(String text, Integer color) {
        if (text == null || color == null) {
            return text;
        }
        SpannableString s = new SpannableString(text);
        s.setSpan(new ForegroundColorSpan(color), 0, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return s;
    }
}
