/*
 * Supplies the pages of a ViewPager for the GDPR dialog, inflating a fresh image, title and
 * scrollable body for each position. Positions 0 and 1 get the policy and custom texts, whose HTML
 * links are swapped for UrlClickSpan. Any other position below GDPRConfig.PAGE_NUM keeps the
 * layout's own content. Scrolling any page's body is forwarded to the single ScrollChangeListener,
 * if one is set.
 */
package com.ixvotec.policy.gdpr;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.widget.NestedScrollView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvotec.commondialog.R;

public class GDPRDialogViewPagerAdapter extends PagerAdapter {

    private Context context;
    private LayoutInflater inflater;
    private ScrollChangeListener listener = null;

    public GDPRDialogViewPagerAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflated without a parent because it is added to the container explicitly below.
        View view = inflater.inflate(R.layout.ixvotec_pager_gdpr_dialog_layout, null);
        ImageView imageView = (ImageView) view.findViewById(R.id.pager_image);
        TextView tvTitle = (TextView) view.findViewById(R.id.pager_title);
        TextView tvContent = (TextView) view.findViewById(R.id.pager_content);
        switch (position) {
            case 0:
                imageView.setImageResource(R.drawable.ixvotec__gdpr_pic_game);
                tvTitle.setText(R.string.gdpr_policy_title);
                linkifyHtml(tvContent, context.getString(R.string.gdpr_policy_content), context);
                break;
            case 1:
                imageView.setImageResource(R.drawable.ixvotec__gdpr_pic_game);
                tvTitle.setText(R.string.gdpr_custom_title);
                linkifyHtml(tvContent, context.getString(R.string.gdpr_custom_content), context);
                break;

            default:
                break;
        }
        NestedScrollView scrollView = (NestedScrollView) view.findViewById(R.id.pager_scrollview);
        // The listener field is read on each scroll, so a listener set after pages exist still
        // receives events, and setting it to null stops them.
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX,
                                       int oldScrollY) {
                if (listener != null) {
                    listener.onScrollChange();
                }
            }
        });
        scrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // The page count comes from GDPRConfig rather than from the two cases in instantiateItem.
        return GDPRConfig.PAGE_NUM;
    }

    public void setListener(ScrollChangeListener listener) {
        this.listener = listener;
    }

    public interface ScrollChangeListener {
        void onScrollChange();
    }

    /**
     * Does nothing for a null view or for null or empty html.
     */
    private void linkifyHtml(TextView textView, String html, Context context) {
        if (textView != null && !TextUtils.isEmpty(html)) {
            textView.setText(HtmlUtil.fromHtml(html));
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            // The text is read back after setMovementMethod, which makes TextView hold it as a
            // Spannable, so the cast below holds.
            CharSequence text = textView.getText();
            int end = text.length();
            Spannable sp = (Spannable) textView.getText();
            URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
            SpannableStringBuilder style = new SpannableStringBuilder(text);

            // Span bounds come from the original text, whose offsets match the copy. Each span is
            // removed from the copy before its UrlClickSpan replacement covers the same range.
            for (URLSpan url : urls) {
                style.removeSpan(url);
                style.setSpan(new UrlClickSpan(context, url.getURL()), sp.getSpanStart(url), sp.getSpanEnd(url), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            textView.setText(style);
        }
    }


}
