/*
 * Feeds picker scrolls into MapFragment's shared static day indexes. Built with isSelecting true,
 * it writes dayStartIndex; otherwise it writes dayEndIndex. onItemSelected and onItemChanged do
 * the same work, and both end by refreshing the time labels.
 */
package family.momo.com.family.photomap;

import family.momo.com.family.map.EasyPickerView;

//选择器监听
class PickerListener implements EasyPickerView.OnScrollChangedListener {
    final MapFragment owner;
    final boolean isSelecting;
    PickerListener(MapFragment mapFragment, boolean isSelecting){
        this.owner = mapFragment;
        this.isSelecting = isSelecting;
    }
    @Override
    public void onItemSelected(int textId) {
        if(isSelecting){
            MapFragment.dayStartIndex = textId;
        }
        else{
            MapFragment.dayEndIndex = textId;
        }
        owner.updateTimeTexts();

    }

    @Override
    public void onItemChanged(int textId) {
        if(isSelecting){
            MapFragment.dayStartIndex = textId;
        }
        else{
            MapFragment.dayEndIndex = textId;
        }
        owner.updateTimeTexts();

    }
}
