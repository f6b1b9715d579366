package com.dalnetro.skradio.widget.flowtag;

/**
 * 由 FlowTagLayout 的 Adapter 实现：某位置的标签一开始是否处于选中状态
 */
public interface OnInitSelectedPosition {
    boolean isSelectedPosition(int position);
}
