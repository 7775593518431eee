/*
 * Backs a contact-picking list in which each row shows a name, a checked or unchecked choice icon
 * and, on some rows, a header with a letter or a favorites label. updateListView fills two lists:
 * list holds the rows on screen, and copyList keeps the full set so that an empty filter query can
 * bring it back. getFilter builds one filter, which searches a copy of list taken when getFilter
 * first runs; publishResults then replaces the contents of list and refreshes the view. The
 * headers come from getSectionForPosition and getPositionForSection: a row shows a header when it
 * is the first row whose sortLetters starts with that character.
 */
package com.beltara.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.bralevo.R;
import com.bralevo.data.bean.ContactInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ChoiceContactsAdapter extends BaseAdapter implements SectionIndexer, Filterable {

    private Context mContext;
    /**
     * Rows currently displayed; getCount, getItem and getView all read it, and the filter clears
     * and refills this same instance.
     */
    public List<ContactInfo> list = new ArrayList<>();
    /**
     * The full set from the last updateListView call, read only when the filter query is empty.
     */
    public List<ContactInfo> copyList = new ArrayList<>();
    /**
     * Created on the first getFilter call and reused afterwards.
     */
    private ConversationFilter conversationFilter;

    public ChoiceContactsAdapter(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Clears both lists and copies the items in, so later filtering never touches the caller's
     * list; null or empty input leaves both lists empty.
     */
    public void updateListView(List<ContactInfo> list) {
        this.list.clear();
        copyList.clear();
        if (list != null && list.size() > 0) {
            this.list.addAll(list);
            this.copyList.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return this.list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the row position, so after filtering the same contact can get a different id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows keep their views in a ViewHolder tag, so findViewById runs only when a new
        // row is inflated.
        final ContactInfo contactInfo = list.get(position);
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_choice_contact, null);
            viewHolder.title_name = (TextView) convertView.findViewById(R.id.title_name);
            viewHolder.tvLetter = (TextView) convertView.findViewById(R.id.catalog);
            viewHolder.cataView = convertView.findViewById(R.id.cataView);
            viewHolder.choiceImage = (ImageView) convertView.findViewById(R.id.choice_image);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The section is the char code of the first sortLetters character, for example 66 for "B",
        // or 0 when sortLetters is empty.
        int section = getSectionForPosition(position);

        // Example: sortLetters A, A, B give sections 65, 65, 66; getPositionForSection(65) returns
        // 0, so row 0 shows the header and row 1 hides it, and row 2 is the first row for 66. A
        // favorite (iscollect 1 or status 2) that comes first shows the favorites label instead of
        // its letter.
        if (position == getPositionForSection(section)) {
            viewHolder.cataView.setVisibility(View.VISIBLE);
            if (contactInfo.iscollect == 1 || contactInfo.status == 2) {
                viewHolder.cataView.setVisibility(View.VISIBLE);
                viewHolder.tvLetter.setText("收藏的联系人");
            } else {
                viewHolder.tvLetter.setText(contactInfo.sortLetters);
            }
        } else {
            // Rows that are not first in their section hide the header, except that row 0 with
            // status 2, or row 1 with iscollect 1 or status 2, still shows the favorites label.
            viewHolder.cataView.setVisibility(View.GONE);
            if (position == 0) {
                if (contactInfo.status == 2) {
                    viewHolder.cataView.setVisibility(View.VISIBLE);
                    viewHolder.tvLetter.setText("收藏的联系人");
                } else {
                    viewHolder.cataView.setVisibility(View.GONE);
                    viewHolder.tvLetter.setText(contactInfo.sortLetters);
                }
            }else if(position == 1 && (contactInfo.iscollect==1||contactInfo.status==2)){
                viewHolder.cataView.setVisibility(View.VISIBLE);
                viewHolder.tvLetter.setText("收藏的联系人");
            }
        }

        // Runs after every branch above, so status 1 always hides the header, whatever was set
        // before.
        if (list.get(position).status == 1) {
            viewHolder.cataView.setVisibility(View.GONE);
        }

        // Name and icon are set on every bind because a recycled view still holds the previous
        // row's values.
        viewHolder.title_name.setText(list.get(position).name);
        if(list.get(position).isChoice()){
            viewHolder.choiceImage.setBackgroundResource(R.mipmap.choice_checked);
        }else{
            viewHolder.choiceImage.setBackgroundResource(R.mipmap.choice_normal);
        }
        return convertView;
    }

    static final class ViewHolder {
        TextView title_name;
        TextView tvLetter;
        View cataView;
        ImageView choiceImage;
    }


    /**
     * Example: sortLetters "Bob" gives 66; null or empty gives 0.
     */
    @Override
    public int getSectionForPosition(int position) {
        if (!TextUtils.isEmpty(list.get(position).sortLetters) && list.get(position).sortLetters.length() > 0) {
            return list.get(position).sortLetters.charAt(0);
        } else {
            return 0;
        }
    }


    /**
     * Linear scan that upper-cases each row's first character before comparing it. When no row
     * matches it returns 0, the same result as a match at row 0.
     */
    @Override
    public int getPositionForSection(int section) {
        for (int i = 0; i < getCount(); i++) {
            String sortStr = list.get(i).sortLetters;
            if (!TextUtils.isEmpty(sortStr) && sortStr.toUpperCase().charAt(0) == section) {
                return i;
            }
        }
        return 0;
    }


    /**
     * Takes the first non-blank character, upper-cased: "  zhang" gives "Z", "3com" gives "#". An
     * empty or all-space string makes substring throw.
     */
    private String getAlpha(String str) {
        String sortStr = str.trim().substring(0, 1).toUpperCase();
        if (sortStr.matches("[A-Z]")) {
            return sortStr;
        } else {
            return "#";
        }
    }

    @Override
    public Object[] getSections() {
        return null;
    }



    @Override
    public Filter getFilter() {
        if (conversationFilter == null) {
            conversationFilter = new ConversationFilter(list);
        }
        return conversationFilter;
    }

    private class ConversationFilter extends Filter {
        /**
         * Copied once, in the constructor, from list as it was when getFilter first ran.
         */
        List<ContactInfo> mOriginalValues = null;

        public ConversationFilter(List<ContactInfo> mList) {
            mOriginalValues = new ArrayList<ContactInfo>(mList);
        }

        @Override
        protected FilterResults performFiltering(CharSequence prefix) {
            FilterResults results = new FilterResults();
            if (TextUtils.isEmpty(prefix)) {
                ArrayList<ContactInfo> list = new ArrayList<ContactInfo>(copyList);
                results.values = list;
                results.count = copyList.size();
            } else {
                List<ContactInfo> contactInfos = new ArrayList<ContactInfo>();
                for (ContactInfo contactInfo : mOriginalValues) {
                    String firstName = contactInfo.name;
                    String phone = contactInfo.phone;
                    String pinyin = contactInfo.pinyin;
                    String allpinyin = contactInfo.allpinyin;
                    String seacheStr = firstName+phone+pinyin+allpinyin;
                    if (seacheStr.toLowerCase().contains(prefix.toString().toLowerCase())) {
                        contactInfos.add(contactInfo);
                    }
                }
                results.values = contactInfos;
                results.count = contactInfos.size();
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            if (list.size() > 0) {
                list.clear();
            }
            if (results.values instanceof Collection) {
                List<ContactInfo> contactInfos = (List<ContactInfo>) results.values;
                if (contactInfos.size() > 0) {
                    list.addAll(contactInfos);
                }
            }

            notifyDataSetChanged();
        }
    }
}
