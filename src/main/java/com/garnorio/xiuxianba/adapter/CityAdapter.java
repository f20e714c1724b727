package com.garnorio.xiuxianba.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.garnorio.xiuxianba.R;
import com.garnorio.xiuxianba.entity.CharacterParser;
import com.garnorio.xiuxianba.vo.CityVo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 城市列表适配器：按拼音首字母分组（A–Z，其余归入 #），每组第一项上方显示字母。
 * getPositionForSection takes the letter itself (as the side bar passes it) and gives the first
 * row of that letter, or -1.
 */
public class CityAdapter extends BaseAdapter implements SectionIndexer {

    private static final String OTHER = "#";

    private Context mContext;
    /** The cities shown, sorted by letter and pinyin. */
    private List<CityVo> list = new ArrayList<CityVo>();
    /** The letter of each row, same order as list. */
    private List<String> letters = new ArrayList<String>();
    /** Text to highlight in the names (the current search), may be empty. */
    private String filter = "";

    public CityAdapter(Context mContext, List<CityVo> list) {
        this.mContext = mContext;
        setList(list);
    }

    /**
     * 当ListView数据发生变化时，调用此方法来更新ListView
     *
     * @param list   the cities to show
     * @param filter the search text; where it appears in a name it is highlighted
     */
    public void updateListView(List<CityVo> list, String filter) {
        this.filter = filter == null ? "" : filter;
        setList(list);
        notifyDataSetChanged();
    }

    private void setList(List<CityVo> source) {
        final List<CityVo> sorted = source == null ? new ArrayList<CityVo>() : new ArrayList<CityVo>(source);
        final List<String> pinyins = new ArrayList<String>();
        for (CityVo city : sorted) {
            pinyins.add(CharacterParser.getInstance().getSelling(city.getCityName()).toLowerCase());
        }
        // Sorts an index list so the pinyin of each city is computed once.
        List<Integer> order = new ArrayList<Integer>();
        for (int i = 0; i < sorted.size(); i++) {
            order.add(i);
        }
        Collections.sort(order, new Comparator<Integer>() {
            @Override
            public int compare(Integer a, Integer b) {
                String la = letterOf(pinyins.get(a));
                String lb = letterOf(pinyins.get(b));
                if (!la.equals(lb)) {
                    // "#" goes after Z.
                    if (OTHER.equals(la)) {
                        return 1;
                    }
                    if (OTHER.equals(lb)) {
                        return -1;
                    }
                    return la.compareTo(lb);
                }
                return pinyins.get(a).compareTo(pinyins.get(b));
            }
        });
        List<CityVo> newList = new ArrayList<CityVo>();
        List<String> newLetters = new ArrayList<String>();
        for (Integer i : order) {
            newList.add(sorted.get(i));
            newLetters.add(letterOf(pinyins.get(i)));
        }
        this.list = newList;
        this.letters = newLetters;
    }

    /** Upper-case first letter of the pinyin, or "#" when it is not a letter A–Z. */
    private static String letterOf(String pinyin) {
        if (TextUtils.isEmpty(pinyin)) {
            return OTHER;
        }
        String first = pinyin.substring(0, 1).toUpperCase();
        if (first.matches("[A-Z]")) {
            return first;
        }
        return OTHER;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * The name of the city at this row.
     */
    public String getCityName(int position) {
        return list.get(position).getCityName();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.widget_city_item, parent, false);
            holder = new ViewHolder();
            holder.tvLetter = (TextView) convertView.findViewById(R.id.city_item_catalog);
            holder.tvName = (TextView) convertView.findViewById(R.id.city_item_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        String letter = letters.get(position);
        // The letter bar shows above the first city of each letter only.
        if (position == getPositionForSection(letter.charAt(0))) {
            holder.tvLetter.setVisibility(View.VISIBLE);
            holder.tvLetter.setText(letter);
        } else {
            holder.tvLetter.setVisibility(View.GONE);
        }
        holder.tvName.setText(highlight(list.get(position).getCityName()));
        return convertView;
    }

    private CharSequence highlight(String name) {
        if (name == null || TextUtils.isEmpty(filter)) {
            return name;
        }
        int start = name.toLowerCase().indexOf(filter.toLowerCase());
        if (start < 0) {
            return name;
        }
        SpannableString span = new SpannableString(name);
        span.setSpan(new ForegroundColorSpan(Color.parseColor("#3399ff")), start,
                start + filter.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    /**
     * The letter (as a char code) of the row at this position.
     */
    @Override
    public int getSectionForPosition(int position) {
        return letters.get(position).charAt(0);
    }

    /**
     * The first row whose letter is this char (e.g. 'B'), or -1 when no city has it.
     */
    @Override
    public int getPositionForSection(int section) {
        for (int i = 0; i < letters.size(); i++) {
            if (letters.get(i).charAt(0) == section) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    private static class ViewHolder {
        TextView tvLetter;
        TextView tvName;
    }
}
