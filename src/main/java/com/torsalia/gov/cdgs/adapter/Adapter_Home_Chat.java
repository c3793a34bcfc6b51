/*
 * Renders a chat conversation from Entity_Home_Chat items. State 0 uses the right-side layout with
 * plain text, and every other state uses the left-side layout with HTML. Left-side content passes
 * through Small_I_Util.tagFilter and Html.fromHtml, and then each URLSpan is replaced by a
 * MyURLSpan. A tap then either opens a url: target in a viewer or sends a content: value back to
 * the AC_Home_Chat hosting the list. Rows are disabled as list items, so only link spans react to
 * touches.
 */
package com.torsalia.gov.cdgs.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torsalia.develop.utils.Small_I_Util;
import com.torsalia.gov.cdgs.entity.Entity_Home_Chat;
import com.torsalia.gov.cdgs.ui.home.AC_Home_Chat;
import com.torsalia.sdjh.gov.cdgs.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

/**
 * 功能描述：移动检务 —— 聊天对话框适配器<br>
 */
public class Adapter_Home_Chat extends BaseAdapter {
	
	Context ctx;
	List<Entity_Home_Chat> mData;
	
	public Adapter_Home_Chat(Context ctx, List<Entity_Home_Chat> mData) {
		super();
		this.ctx = ctx;
		this.mData = mData;
	}
	
	@Override    
	public int getCount() {
		return mData!=null ? mData.size() : 0 ;
	}
	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Returning false for every row stops list selection and item clicks, while links in the text
	 * still respond through LinkMovementMethod.
	 */
	@Override
	public boolean isEnabled(int position) {
			return false;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Entity_Home_Chat entity_Home_Chat = mData.get(position);
		
		// 按消息方向使用不同的 tag key 缓存 ViewHolder
		if (convertView == null || convertView.getTag(2130837524  + entity_Home_Chat.state) == null) {
			holder = new ViewHolder();
			switch (entity_Home_Chat.state) {
			case 0:
				convertView = LayoutInflater.from(ctx).inflate(R.layout.item_chat_right, null);
				break;
			default:
				convertView = LayoutInflater.from(ctx).inflate(R.layout.item_chat_left, null);
			break;
			}
			ViewUtils.inject(holder, convertView);
			convertView.setTag(2130837524  + entity_Home_Chat.state, holder);
		} else {
			holder = (ViewHolder) convertView.getTag(2130837524  + entity_Home_Chat.state);
		}
		if(!TextUtils.isEmpty(entity_Home_Chat.content)){
			String content = entity_Home_Chat.content;
			// A closing "\r\n" is dropped and the other breaks become <br/>, so "a\r\nb\r\nc\r\n"
			// and "a\r\nb\r\nc" become "a<br/>b<br/>c". A break only at index 0 leaves content untouched.
			int lastIndex = entity_Home_Chat.content.lastIndexOf("\r\n");
			if(lastIndex>0){
				content = entity_Home_Chat.content.substring(0, lastIndex + 2 == content.length() ? lastIndex : content.length()).replace("\r\n", "<br/>");
			}
			
    			holder.tv_time.setText(entity_Home_Chat.date);
    			switch (entity_Home_Chat.state) {
    			case 0:
    				holder.tv_content.setText(content);
    				break;
    			default:
    				holder.tv_content.setText(Html.fromHtml(Small_I_Util.tagFilter(content)));
    				holder.tv_content.setMovementMethod(LinkMovementMethod.getInstance());  //设置超链接的响应范围
    				// The start and end of each link are read from the original text before the
    				// copy's spans are cleared, so each replacement covers the same characters.
    				CharSequence text = holder.tv_content.getText();
    				if (text instanceof Spannable) {
    					int end = text.length();
    					Spannable sp = (Spannable) holder.tv_content.getText();
    					URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
    					SpannableStringBuilder style = new SpannableStringBuilder(text);
    					// clearSpans drops every span, HTML styling such as bold included, so only
    					// the rebuilt links stay on the text.
    					style.clearSpans();//清除掉UrlSpan
    					for (URLSpan url1 : urls) {
    						MyURLSpan myURLSpan = new MyURLSpan(ctx,url1.getURL());
    						// With SPAN_EXCLUSIVE_INCLUSIVE, text inserted right after a link
    						// would become part of it.
    						style.setSpan(myURLSpan, sp.getSpanStart(url1), sp.getSpanEnd(url1), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
    					}
    					holder.tv_content.setText(style);
    				}
    				break;
    			}
		}else{
			// Empty content still updates the time and blanks the text, so a recycled row shows
			// nothing from its previous message.
			holder.tv_time.setText(entity_Home_Chat.date);
			holder.tv_content.setText("");
		}
		
		return convertView;
	}


	/**
	 * Holds one link target together with the list's context. For content: links that context must
	 * be an AC_Home_Chat, because onClick casts it.
	 */
	private static class MyURLSpan extends ClickableSpan {
		private String mUrl;
		private Context ctx;

		MyURLSpan(Context ctx, String url) {
			this.ctx = ctx;
			mUrl = url; 
		}
		@Override
		public void onClick(View widget) {
			// Targets of two characters or fewer are ignored.
			if(!TextUtils.isEmpty(mUrl) && mUrl.length()>2){
    				boolean is_url =  mUrl.startsWith("url:");
    				boolean is_content = mUrl.startsWith("content:");
    				if(is_url){
                    // Cuts one character after the prefix and the final character: for url:'abc',
                    // substring(5, 8) gives abc.
                    String url = mUrl.substring("url:".length()+1, mUrl.length()-1);
                    Intent intent = new Intent(Intent.ACTION_VIEW);  
    					intent.setData(Uri.parse(url));  
    					ctx.startActivity(intent);
    				}else if(is_content){
    					AC_Home_Chat ac_Home_Chat = (AC_Home_Chat) ctx;
    					String content = mUrl.substring("content:".length()+1, mUrl.length()-1);
    					ac_Home_Chat.sendData(content);
    				}
			}
		}
	} 
	
	
	/**
	 * Static, so every instance of this adapter shares it, and it refers only to the row being
	 * bound at that moment.
	 */
	@SuppressWarnings("static-access") 
	static ViewHolder holder;
	private static class ViewHolder {
		@ViewInject(R.id.tv_item_chat_time) TextView tv_time;
		@ViewInject(R.id.tv_item_chat_content) TextView tv_content;
	};
	
}
