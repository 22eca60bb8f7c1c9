/*
 * Gives header and footer rows the grid's full span and every other row one span. With a span
 * count of 4, a header fills a whole row while photos sit four to a row.
 */
package family.momo.com.family.photomap;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

//头部和尾部占满整行
class PhotoSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    final PhotoFragment.PhotoAdapter adapter;
    final RecyclerView.LayoutManager layoutManager;
    PhotoSpanSizeLookup(PhotoFragment.PhotoAdapter ada, RecyclerView.LayoutManager layoutManager){
        this.adapter = ada;
        this.layoutManager = layoutManager;
    }

    @Override
    public int getSpanSize(int position) {
        // The layout manager must be a GridLayoutManager, or this cast fails.
        return (adapter.isHeader(position) || adapter.isFooter(position)) ? ((GridLayoutManager) layoutManager).getSpanCount() : 1;
    }
}
