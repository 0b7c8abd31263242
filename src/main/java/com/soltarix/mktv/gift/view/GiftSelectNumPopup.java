/*
 * Popup for picking a gift quantity from five preset items defined in the layout. The item whose
 * number equals the passed-in selection is marked selected. Tapping an item dismisses the popup
 * and reports that item's number and name to the listener, while tapping the background only
 * dismisses it.
 */
package com.soltarix.mktv.gift.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.soltarix.mktv.R;
import com.soltarix.mktv.util.AppUtils;

@TargetApi(11)
public class GiftSelectNumPopup extends PopupWindow {

    private int selectedNum;
    private SelectNumListener listener;

    private GiftDialogSelectNumItem[] numItems;

    public GiftSelectNumPopup(Context context, SelectNumListener listener, int selectedNum) {
        super(context);
        this.listener = listener;
        this.selectedNum = selectedNum;
        setupPopup(context);
    }

    private void setupPopup(Context context) {
        View contentView = createContentView(context);
        setContentView(contentView);
        // Fixed size of 115 x 180 dp, converted to pixels for this context.
        setWidth(AppUtils.dpToPx(context, 115.0F));
        setHeight(AppUtils.dpToPx(context, 180.0F));

        setAnimationStyle(R.style.popwin_gift_group_style);
        setBackgroundDrawable(context.getResources().getDrawable(R.drawable.live_giftgroup_bg));

        // Focusable, so the popup takes key input such as back while it is open.
        setFocusable(true);
    }

    @SuppressLint("InflateParams")
    private View createContentView(Context context) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.view_gift_dialog_select_num, null);
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Exactly five items; each id must exist in the layout or the loop below fails on a null
        // item.
        numItems = new GiftDialogSelectNumItem[5];

        numItems[0] = (GiftDialogSelectNumItem) rootView.findViewById(R.id.vgdsn_0);
        numItems[1] = (GiftDialogSelectNumItem) rootView.findViewById(R.id.vgdsn_1);
        numItems[2] = (GiftDialogSelectNumItem) rootView.findViewById(R.id.vgdsn_2);
        numItems[3] = (GiftDialogSelectNumItem) rootView.findViewById(R.id.vgdsn_3);
        numItems[4] = (GiftDialogSelectNumItem) rootView.findViewById(R.id.vgdsn_4);

        for (final GiftDialogSelectNumItem item : numItems) {
            // If no item's number matches selectedNum, no item is marked selected.
            if (item.getNum() == selectedNum) {
                item.setSelected(true);
            } else {
                item.setSelected(false);
            }
            item .setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismisses first and then notifies; with a null listener the tap only closes
                    // the popup.
                    dismiss();
                    if (listener!=null){
                        listener.onNumSelected(item.getNum(),item.getName());
                    }
                }
            });
        }

        return rootView;
    }

    public interface SelectNumListener{
        void onNumSelected(int num, String name);
    }
}
