/*
 * Handles the custom tags inside HTML passed to Html.fromHtml, turning them into styled or
 * clickable spans. Each opening tag records the current output length in the shared spanStart, and
 * the matching closing tag applies its spans from there to the current end, so each close uses the
 * most recently opened start. "atag" makes a link that opens in an in-app web page, "span" applies
 * the size and color from its style attribute, "lottery" makes text that can be copied, and
 * "hightline" applies a fixed size and color. Attributes are read from the framework parser
 * through reflection in getAttribute.
 */
package com.soltarix.mktv.usercentre;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Toast;

import com.soltarix.mktv.util.LogUtils;
import com.soltarix.mktv.view.BottomButtonDialog;
import com.soltarix.mktv.view.TreasureHtml5Activity;
import com.soltarix.mktv.view.custom.ToastUtils;

import java.lang.reflect.Field;

import org.xml.sax.XMLReader;

public class UserCenterTagHandler implements Html.TagHandler {

    private Context context;
    /**
     * Color and size used by span tags. They are fields, so a span whose style cannot be parsed
     * reuses the last parsed values, or the defaults of blue and 12.
     */
    private String linkColor = "#0000ff";
    private String href = "";
    private int fontSize = 12;
    private int spanStart = 0;
    private int spanEnd = 0;

    public UserCenterTagHandler(Context context) {
        this.context = context;
    }


    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        if (tag.equalsIgnoreCase("atag")) {
            if (opening)
                startLink(tag, output, xmlReader);
            else endLink(tag, output, xmlReader);
            return;
        } else if (tag.equalsIgnoreCase("span")) {
            if (opening)
                startSpan(tag, output, xmlReader);
            else
                endSpan(tag, output, xmlReader);
            return;
        }else if (tag.equalsIgnoreCase("lottery")) {
            if (opening)
                startLottery(tag, output, xmlReader);
            else
                endLottery(tag, output, xmlReader);
            return;
        }else if (tag.equalsIgnoreCase("hightline")) {
            if (opening)
                startHighlight(tag, output, xmlReader);
            else
                applyHighlight(tag, output, xmlReader);
            return;
        }
    }

    private void applyHighlight(String tag, Editable output, XMLReader xmlReader) {
        spanEnd = output.length();
        // Applies a 15dip size and a fixed color to the text between the highlight tags; the size
        // is in dip because of the true flag.
        output.setSpan(new AbsoluteSizeSpan(15, true), spanStart, spanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        output.setSpan(new ForegroundColorSpan(Color.parseColor("#ff9524")), spanStart, spanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    private void startHighlight(String tag, Editable output, XMLReader xmlReader) {
        spanStart = output.length();
    }

    private void startLink(String tag, Editable output, XMLReader xmlReader) {
        href = getAttribute(xmlReader, "href");
        spanStart = output.length();
    }

    private void endLink(String tag, Editable output, XMLReader xmlReader) {
        spanEnd = output.length();
        output.setSpan(new UrlSpan(href), spanStart, spanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    private void startLottery(String tag, Editable output, XMLReader xmlReader) {
        spanStart = output.length();
    }

    private void endLottery(String tag, Editable output, XMLReader xmlReader) {
        spanEnd = output.length();
        // The copied text is taken when the tag closes, so it is exactly the text inside the tag.
        output.setSpan(new CopyTextSpan(output.toString().substring(spanStart, spanEnd) ), spanStart, spanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }


    /**
     * Parses a style such as "font-size:14px;color:#ff0000" into fontSize 14 and linkColor
     * "#ff0000". The regex removes each of the characters p, x, | , P and X, so "14px" becomes
     * "14". If the style is missing, splitting null throws; the exception is caught and the older
     * values stay.
     */
    public void startSpan(String tag, Editable output, XMLReader xmlReader) {
        try {
            String styleStr = getAttribute(xmlReader, "style");
            String[] strings = styleStr.split(";");
            for (String string : strings) {
                if (string.toLowerCase().contains("size")) {
                    fontSize = Integer.parseInt(string.split(":")[1].trim().replaceAll("[px|PX]", ""));
                } else if (string.toLowerCase().contains("color")) {
                    linkColor = string.split(":")[1].trim();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        spanStart = output.length();
    }

    public void endSpan(String tag, Editable output, XMLReader xmlReader) {
        spanEnd = output.length();
        LogUtils.logDebug("devlog", "mystyle:  fontSize=" + fontSize + " fontColor=" + linkColor);
        // Color.parseColor accepts forms such as "#rrggbb" or "#aarrggbb" and a set of color
        // names.
        output.setSpan(new ForegroundColorSpan(Color.parseColor(linkColor)), spanStart, spanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        output.setSpan(new AbsoluteSizeSpan(fontSize, true), spanStart, spanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    // Reads an attribute of the element being parsed from the parser's private fields
    public String getAttribute(XMLReader xmlReader, String attribute) {
        try {
            Field field = xmlReader.getClass().getDeclaredField("theNewElement");
            field.setAccessible(true);
            Object element = field.get(xmlReader);
            Field attsField = element.getClass().getDeclaredField("theAtts");
            attsField.setAccessible(true);
            Object attsObject = attsField.get(element);
            Field dataField = attsObject.getClass().getDeclaredField("data");
            dataField.setAccessible(true);
            String[] data = (String[]) dataField.get(attsObject);
            Field lengthField = attsObject.getClass().getDeclaredField("length");
            lengthField.setAccessible(true);
            int len = (Integer) lengthField.get(attsObject);
            // Each attribute takes five entries; local name at +1, value at +4
            for (int i = 0; i < len; i++) {
                if (attribute.equalsIgnoreCase(data[i * 5 + 1])) {
                    return data[i * 5 + 4];
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Opens its URL in the in-app HTML page when tapped; a null URL does nothing, and errors while
     * starting the page are ignored.
     */
    public class UrlSpan extends ClickableSpan implements View.OnClickListener {

        private String url = null;

        public UrlSpan(String url) {
            this.url = url;
        }

        @Override
        public void onClick(View widget) {
            if (url != null){
                try {
                    context.startActivity(TreasureHtml5Activity.createUrlIntent(context, "" , url));
                }catch (Exception e){}

            }
        }
    }


    /**
     * A tap shows a bottom dialog with a single copy button, and pressing that button copies the
     * tag's text.
     */
    public class CopyTextSpan extends ClickableSpan implements View.OnClickListener {

        private String text = null;
        private BottomButtonDialog dialog;
        private View.OnClickListener[] menuListeners;

        public CopyTextSpan(String text) {
            this.text = text;
        }

        @Override
        public void onClick(View widget) {
            showCopyMenu();
        }

        public void showCopyMenu() {
            dialog = new BottomButtonDialog(context);
            menuListeners = new View.OnClickListener[]{menuClickListener};
            dialog.showWithButtons(new String[]{"复制"}, menuListeners, null);
        }

        /**
         * dialog is set in showCopyMenu before this listener can be pressed; the dialog is closed
         * before the text is copied.
         */
        View.OnClickListener menuClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != dialog) {
                    dialog.cancel();
                    copyToClipboard(text);
                    LogUtils.logDebug("devlog", "copyTextToClipboard = " + text);
                }
            }
        };

        public  void copyToClipboard(String str) {
            // Versions before Honeycomb only have the older text clipboard; later ones store a
            // plain-text ClipData as the primary clip. A toast confirms the copy in both cases.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                android.text.ClipboardManager clipboard =
                        (android.text.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setText(str);
            } else {
                android.content.ClipboardManager clipboard =
                        (android.content.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                android.content.ClipData clip = android.content.ClipData.newPlainText("text label", str);
                clipboard.setPrimaryClip(clip);
            }
            ToastUtils.makeToast("复制成功", Toast.LENGTH_SHORT).show();
        }
    }
}
