/*
 * Backs a grid of episode serial numbers for one media item. Each cell is marked as downloading
 * (with a finished or in-progress label), selected, or plain. Serials come from the
 * DetailProvider, while callers replace the selected and downloading lists through setters that
 * refresh the grid. The finished serials are read from DownloadManager only once, in the
 * constructor.
 */
package com.quabera.ui.download;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.download.DlBean;
import com.base.download.DlMedia;
import com.base.download.DownloadManager;
import com.base.player.media.DetailProvider;
import com.base.viewinject.ViewInject;
import com.base.viewinject.ViewUtils;
import com.jalnotor.sdk.media.MediaBean;
import com.privenor.niceplay.uhd.R;

import java.util.ArrayList;
import java.util.List;

public class ProgramsAdapter extends BaseAdapter {
    private DetailProvider mProvider = new DetailProvider();
    //选中的集数
    private List<Integer> mListSelected = new ArrayList<Integer>();
    //下载中集数
    private List<Integer> mListDownloading = new ArrayList<Integer>();
    private Context mContext;
    private MediaBean mBean;
    /**
     * Serials of this media whose downloads are finished; filled only at construction, so later
     * completions do not appear here.
     */
    private List<Integer> mFinshSerials = new ArrayList<Integer>();

    public ProgramsAdapter(Context context, MediaBean bean) {
        mContext = context;
        mBean = bean;
        mFinshSerials = getFinishMedia();
    }

    /**
     * 设置选中的集数
     */
    public void setSelected(List<Integer> programs) {
        // The caller's list is kept itself, not copied; null keeps the previous list but still
        // refreshes the grid.
        if (programs != null)
            mListSelected = programs;
        notifyDataSetChanged();
    }

    public void setDownloading(List<Integer> programs) {
        if (programs != null)
            mListDownloading = programs;
        notifyDataSetChanged();
    }
    
    public void setProvider(DetailProvider provider) {
        if (provider != null)
            mProvider = provider;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The cell count follows the provider's serial list, so setProvider changes it.
        return mProvider.serialList.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View conv, ViewGroup parent) {
        HolderGroup holder;
        if (null == conv) {
            conv = LayoutInflater.from(mContext).inflate(R.layout.download_grid_item, null);
            holder = new HolderGroup();
            ViewUtils.inject(holder, conv);
            // The top flag image is hidden once, at inflation, and this adapter never shows it
            // again.
            holder.mImageFlag.setVisibility(View.GONE);
            conv.setTag(holder);
        } else {
            holder = (HolderGroup) conv.getTag();
        }
        if (position < mProvider.serialList.size()) {
			int serial = mProvider.serialList.get(position);
			holder.mTvSerial.setText("" + serial);
			holder.mImgaeSelected.setVisibility(View.GONE);//不显示选中的图片
			
			// Downloading takes precedence: a serial in both lists is drawn as downloading.
			if(mListDownloading.contains(serial)){//正在下载的
				holder.mTvSerial.setTextColor(0xff222222);
				holder.mLocalMedai.setVisibility(View.VISIBLE);
				
				// Scans the finished serials. A match sets the finished label and returns at once,
				// while each earlier non-match sets the in-progress label, so a serial absent from
				// the list ends with the in-progress text.
				for(int i=0;i<mFinshSerials.size();i++){
					if(mFinshSerials.get(i)==serial){
						holder.mLocalMedai.setText("本地");
						return conv;
					}else{
						holder.mLocalMedai.setText("正在缓存");
					}
				}
			}else{//没有下载
				if(mListSelected.contains(serial)){//选中的集数
					holder.mTvSerial.setTextColor(0xff222222);
					holder.mImgaeSelected.setVisibility(View.VISIBLE);
					holder.mImgaeSelected.setImageResource(R.drawable.player_several_checked);
					// A recycled cell may still show the label from a downloading serial, so it is
					// hidden explicitly.
					holder.mLocalMedai.setVisibility(View.GONE);
				}else{//服务器下来的集数
					holder.mTvSerial.setTextColor(0xff222222);
					holder.mImgaeSelected.setVisibility(View.GONE);
					holder.mLocalMedai.setVisibility(View.GONE);
				}
			}
		}
        return conv;
    }

    public class HolderGroup {
        @ViewInject(R.id.dl_item_text)
        public TextView mTvSerial = null;
        @ViewInject(R.id.dl_item_image_top)
        public ImageView mImageFlag = null;
        @ViewInject(R.id.dl_item_image_bottom)
        public ImageView mImgaeSelected = null;
        
        @ViewInject(R.id.local_media)
        public TextView mLocalMedai = null;
    }
    
    //获取成功下载的集数剧集信息
    private List<Integer> getFinishMedia(){
    	// Appends into mFinshSerials and returns that same list. For each media in the unfinished
    	// list whose id equals this bean's id, every finished DlBean's serial is added; finished
    	// beans for serials 1 and 3 yield [1, 3].
    	List<DlMedia> medias=DownloadManager.getInstance().getDlMediasUnFinished();
    	for(int i=0;i<medias.size();i++){
    		if(medias.get(i).id.equals(mBean.getId())){
    			List<DlBean> dlbeanList=DownloadManager.getInstance().getDlBeansFinished(medias.get(i));
    			if(medias.size()>0){
    				for(int j=0;j<dlbeanList.size();j++){
    					mFinshSerials.add(dlbeanList.get(j).serial );
    				}
    			}
    		}
    		
    	}
    	return mFinshSerials;
    }
}
