/*
 * List adapter over Knowledge items that binds each row's name and detail views and forwards their
 * clicks to a single listener. The chapter whose id matches selectedId is drawn in blue and all
 * others in black.
 */
package com.elnoren.fanya.aphone.ui.course;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnoren.fanya.common.model.Knowledge;
import com.elnoren.mobile.R;
import com.fanzhou.ui.BaseListAdapter;

import java.util.List;

/**
 * 章节列表: 点击章节打开它, 点击"详情"打开详情; 选中的章节以蓝色显示
 */
public class ChapterAdapter extends BaseListAdapter<Knowledge> {

    public interface OnKnowledgeClickListener {
        void openKnowledge(Knowledge knowledge);

        void openKnowledgeDetail(Knowledge knowledge);
    }

    private OnKnowledgeClickListener listener;
    /**
     * Changing this value does not redraw rows: shown rows keep their color until getView runs
     * again, for example after notifyDataSetChanged.
     */
    private String selectedId;

    public ChapterAdapter(Context context, List<Knowledge> dataList) {
        super(context, dataList);
    }

    public void setOnKnowledgeClickListener(OnKnowledgeClickListener listener) {
        this.listener = listener;
    }

    public void setSelectedId(String selectedId) {
        this.selectedId = selectedId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A row is inflated only when no recycled view is offered, and recycled rows are
            // filled in again below.
            convertView = inflater.inflate(R.layout.chapter_list_item, parent, false);
        }
        final Knowledge knowledge = getItem(position);
        TextView nameView = (TextView) convertView.findViewById(R.id.tv_knowledge_name);
        nameView.setText(knowledge.name);
        // Called on knowledge.id, so a null selectedId just makes every row black, but each item
        // needs a non-null id.
        nameView.setTextColor(knowledge.id.equals(selectedId) ? Color.BLUE : Color.BLACK);
        // Listeners are set again on every bind, so a recycled row reports its new item and not
        // the one it showed before.
        nameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so one set later still receives clicks on
                // rows already shown, and without one a click does nothing.
                if (listener != null) {
                    listener.openKnowledge(knowledge);
                }
            }
        });
        convertView.findViewById(R.id.tv_knowledge_detail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.openKnowledgeDetail(knowledge);
                }
            }
        });
        return convertView;
    }
}
