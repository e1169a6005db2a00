/*
 * Turns one search response into a RecyclerView of up to five section rows: target places, points
 * of interest, products, travel records and free routes. setData stores the response and keyword,
 * and initData adds one layout resource id per non-empty list to mItemViewList. That id serves as
 * the position's view type, the layout to inflate, and the selector for which view group
 * SearchViewHolder looks up and onBindViewHolder fills. Each row shows at most three entries plus
 * a "more" view when a list has more than three. One onClick handler serves every row: it reads
 * the tags set during binding and opens a native screen or a web detail page built from a URL
 * template.
 */
package com.lorraro.program.ui.discover.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lorraro.program.R;
import com.lorraro.program.data.db.UserInfo;
import com.lorraro.program.data.entity.discover.BestTravelsInfo;
import com.lorraro.program.data.entity.discover.ProductTagInfo;
import com.lorraro.program.data.entity.discover.SearchInfo;
import com.lorraro.program.data.entity.discover.SearchPoiInfo;
import com.lorraro.program.data.entity.discover.SearchProductInfo;
import com.lorraro.program.data.entity.line.LineListInfo;
import com.lorraro.program.ui.UiHelper;
import com.lorraro.program.utils.DateUtil;
import com.lorraro.program.utils.LineUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The adapter registers itself as the click listener on every entry and "more" view it binds, so
 * all navigation passes through onClick and depends on the tags written in onBindViewHolder.
 */
public class SearchAdapter extends RecyclerView.Adapter<SearchAdapter.SearchViewHolder> implements View.OnClickListener {

    /**
     * Holds one layout resource id per visible section, in the fixed order target, POI, product,
     * travels, line. Its size is the item count, and each element doubles as that position's view
     * type.
     */
    private List<Integer> mItemViewList = new ArrayList<>();

    /**
     * Latest search response; initData reads its five lists and does not keep it otherwise.
     */
    private SearchInfo mSearchInfo;
    /**
     * The five section lists are cached from the response so binding does not need to query
     * mSearchInfo again. A list can be null, in which case initData never adds its section, so
     * binding never touches it.
     */
    private List<SearchPoiInfo> mTargetList;
    private List<SearchPoiInfo> mPoiList;
    private List<SearchProductInfo> mProductList;
    private List<BestTravelsInfo> mTravelsList;
    private List<LineListInfo> mLineList;
    /**
     * Keyword of the current search, passed to the "more" screens so they can repeat the query.
     */
    private String mKeyword;
    /**
     * Used to inflate rows and as the starting context for every UiHelper navigation call.
     */
    private Context mContext;

    /**
     * Stores only the context; nothing is shown until setData supplies a response.
     */
    public SearchAdapter(Context context){
        this.mContext = context;
    }

    /**
     * Empties only the section list; the cached lists and keyword stay until the next setData. It
     * does not notify the RecyclerView, so the cleared state appears only after a later notify,
     * for example the one inside setData.
     */
    public void clearData(){
        mItemViewList.clear();
    }

    /**
     * Replaces the current result with info and keyword and rebuilds the section list. info must
     * not be null, because initData dereferences it at once.
     */
    public void setData(SearchInfo info , String keyword){
        this.mSearchInfo = info;
        this.mKeyword = keyword;
        // initData appends to mItemViewList without emptying it. Callers must call clearData
        // first, or the sections of the previous search stay in front of the new ones.
        initData();
        // A full refresh is needed because both the number of sections and their view types can
        // change between searches.
        notifyDataSetChanged();
    }

    /**
     * Copies the five lists out of the response, then appends a section layout id for each list
     * that is non-null and non-empty. For example, a response with only POIs and routes gives
     * [layout_search_poi, layout_search_line], so the item count is 2.
     */
    private void initData(){
        mTargetList = mSearchInfo.getTargetPoiList();
        mPoiList = mSearchInfo.getPoiList();
        mProductList = mSearchInfo.getProductLineList();
        mTravelsList = mSearchInfo.getTravelsList();
        mLineList = mSearchInfo.getLineList();
        // The null and empty checks here are the only guard the bind code relies on. A section is
        // bound only when its list has at least one entry, so get(0) in the bind loops is always
        // in range.
        if(mTargetList != null && !mTargetList.isEmpty()){
            mItemViewList.add(R.layout.layout_search_target);
        }
        if(mPoiList != null && !mPoiList.isEmpty()){
            mItemViewList.add(R.layout.layout_search_poi);
        }
        if(mProductList != null && !mProductList.isEmpty()){
            mItemViewList.add(R.layout.layout_search_product);
        }
        if(mTravelsList != null && !mTravelsList.isEmpty()){
            mItemViewList.add(R.layout.layout_search_travels);
        }
        if(mLineList != null && !mLineList.isEmpty()){
            mItemViewList.add(R.layout.layout_search_line);
        }
    }

    /**
     * One item per section, not per result, so the count ranges from 0 to 5.
     */
    @Override
    public int getItemCount() {
        return mItemViewList.size();
    }

    /**
     * Returns the layout resource id itself. onCreateViewHolder can therefore inflate the view
     * type directly, and the RecyclerView recycles holders only between rows of the same section
     * kind.
     */
    @Override
    public int getItemViewType(int position) {
        return mItemViewList.get(position);
    }

    /**
     * Every row layout reuses the same view ids, so the id alone says only whether a "more" view
     * or one of the three entry slots was tapped. The section is then read from a tag.
     */
    @Override
    public void onClick(View v) {
        // "More" views carry a plain tag from 1 to 5 set in onBindViewHolder, matching the section
        // order target, POI, product, travels, line.
        if(v.getId() == R.id.RelativeLayout_More){
            // The cast unboxes the Integer tag. This only works because a "more" view gets this
            // listener in the same bind branch that sets its tag.
            int type = (int) v.getTag();
            // Types 1 and 2 open the same POI search screen and differ only in the mode argument
            // passed with the keyword.
            if(type == 1){
                UiHelper.toSearchPoiActivity(mContext,mKeyword,1);
            }else if(type == 2){
                UiHelper.toSearchPoiActivity(mContext,mKeyword,2);
            }else if(type == 3){
                UiHelper.toSearchProductActivity(mContext,mKeyword);
            }else if(type == 4){
                UiHelper.toSearchTravelsActivity(mContext,mKeyword);
            }else if(type == 5){
                UiHelper.toLineSearchActivity(mContext,mKeyword);
            }

        }else if(v.getId() == R.id.RelativeLayout_Root_View1 ||
                v.getId() == R.id.RelativeLayout_Root_View2 ||
                v.getId() == R.id.RelativeLayout_Root_View3){
            // Entry slots use keyed tags instead: R.string.title holds the section code from 1 to
            // 5, and R.string.detail holds that entry's data object, both written during binding.
            int type = (int) v.getTag(R.string.title);
            if(type == 1){ //目的地
                // Casts the detail tag to the object type bound for this section code; the casts
                // match only because each bind branch pairs its code with its own list's element
                // type.
                SearchPoiInfo target = (SearchPoiInfo) v.getTag(R.string.detail);
                // The template's placeholders are filled by plain string replacement. Values are
                // inserted without URL encoding.
                String desUrl = "https://m.travel-app.example/tls/open/web/poi/detail?poiId={poiId}&poiGroup={poiGroup}&source={source}";
                // For the target section the source placeholder is filled with a fixed value,
                // while the POI branch below takes the source from the entry itself. poiGroup is
                // turned into a string by concatenating it with "".
                desUrl = desUrl.replace("{poiId}",target.getPoiId()).replace("{poiGroup}",target.getPoiGroup()+"").replace("{source}","MFW");
                UiHelper.toDestinationH5Activity(mContext,desUrl);
            }else if(type == 2){ //POI
                SearchPoiInfo poiInfo = (SearchPoiInfo) v.getTag(R.string.detail);
                String poiDesUrl = "https://m.travel-app.example/tls/open/web/poi/detail?poiId={poiId}&poiGroup={poiGroup}&source={source}";
                // Same template and substitution as the target branch, except that the source
                // comes from poiInfo.getSource().
                poiDesUrl = poiDesUrl.replace("{poiId}", poiInfo.getPoiId()).replace("{poiGroup}", poiInfo.getPoiGroup() + "")
                        .replace("{source}",poiInfo.getSource());
                UiHelper.toDestinationH5Activity(mContext,poiDesUrl);
            }else if(type == 3){ //产品
                SearchProductInfo info = (SearchProductInfo)v.getTag(R.string.detail);
                // The product page URL is built by appending the product code straight onto a
                // query string.
                UiHelper.toProductH5Activity(mContext,"https://m.travel-app.example/tls/open/web/product/detail?productCode="+info.getProductCode());
            }else if(type == 4){ //移动足迹
                BestTravelsInfo travelsInfo = (BestTravelsInfo)v.getTag(R.string.detail);
                // Entries flagged by isBelongMember open the native line detail screen with mode
                // 2; all others open the web travels page for the same line id.
                if(travelsInfo.isBelongMember()){
                    // The line id is reused here, so a travel record and a native line detail
                    // share an id space in this path.
                    UiHelper.toLineDetailNewActivity(mContext,travelsInfo.getLineId(),2);
                }else{
                    UiHelper.toTravelsDetailH5Activity(mContext,"https://m.travel-app.example/tls/open/web/travels/detail?lineId="+travelsInfo.getLineId());
                }
            }else if(type == 5){ //自由行路线
                // A route opens natively only when LineUtil.checkAuth accepts its creator's user
                // id; otherwise the web line page is used. getCreateUser must be non-null here,
                // just as it must be when the row is bound.
                LineListInfo lineInfo = (LineListInfo) v.getTag(R.string.detail);
                UserInfo userInfo = lineInfo.getCreateUser();
                if(LineUtil.checkAuth(userInfo.getUserId())){
                    UiHelper.toLineDetailNewActivity(mContext,lineInfo.getLineId());
                }else{
                    UiHelper.toLineDetailH5Activity(mContext,"https://m.travel-app.example/tls/open/web/line/detail?lineId="+lineInfo.getLineId());
                }
            }
        }
    }

    /**
     * viewType is a layout resource id from mItemViewList, so it is inflated as-is. attachToRoot
     * is false because the RecyclerView attaches the view itself.
     */
    @Override
    public SearchViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent keeps the layout parameters from the XML root while leaving
        // attachment to the RecyclerView.
        View view = LayoutInflater.from(mContext).inflate(viewType, parent, false);
        return new SearchViewHolder(view,viewType);
    }

    /**
     * Each of the five branches follows one pattern. If a list has more than three entries, the
     * first three are shown and the "more" view appears. Otherwise every entry gets a slot, the
     * rest are hidden and "more" is gone. Every visible field is written on each bind, and
     * recycled holders rely on this so they never show data from an earlier row.
     */
    @Override
    public void onBindViewHolder(SearchViewHolder holder, int position) {

        // Branches on the stored layout id. This matches holder's view type, so only the arrays
        // that the holder's constructor filled for that layout are used.
        if(mItemViewList.get(position) == R.layout.layout_search_target){
            // size is at least 1 here, because initData adds the section only for a non-empty
            // list.
            int size = mTargetList.size();
            // Lists longer than three are cut to their first three entries. For example, five
            // targets show entries 0 to 2, and the "more" view opens the full list.
            if(size > 3){
                // Visibility is set explicitly because a recycled holder may have hidden this view
                // while showing a shorter list.
                holder.mRlTargetMore.setVisibility(View.VISIBLE);
                holder.mRlTargetMore.setOnClickListener(this);
                // Plain (unkeyed) tag 1 tells onClick to open the POI search in target mode.
                holder.mRlTargetMore.setTag(1);
                // The loop bound is fixed at 3 because each row has exactly three entry slots; the
                // list is known to have more than three items.
                for(int i=0;i<3;i++){
                    // A slot hidden for a shorter list in an earlier bind must be shown again
                    // before it is filled.
                    holder.mRlRootViewTargets[i].setVisibility(View.VISIBLE);
                    SearchPoiInfo info = mTargetList.get(i);
                    // An empty image URL clears the cover view.
                    if(!TextUtils.isEmpty(info.getImage())){
                        Uri coverUri = Uri.parse(info.getImage());
                        holder.mImgCoverTargets[i].setImageURI(coverUri);
                    }else{
                        holder.mImgCoverTargets[i].setImageURI((Uri) null);
                    }
                    holder.mTvNameTargets[i].setText(info.getName());
                    holder.mTvNameMarkTargets[i].setText(info.getNameRemark());
                    // The label is cleared on every bind, so for these sections it never shows
                    // text from the data.
                    holder.mTvLabelTargets[i].setText("");
                    holder.mRlRootViewTargets[i].setOnClickListener(this);
                    // Section code 1 and the entry object are stored under separate keys for
                    // onClick; both must be set together, or the casts in onClick fail.
                    holder.mRlRootViewTargets[i].setTag(R.string.title,1);
                    holder.mRlRootViewTargets[i].setTag(R.string.detail,info);
                }
            }else{
                // With three or fewer entries there is no more to list, so the "more" view is
                // removed from layout. It also gets no listener or tag in this path.
                holder.mRlTargetMore.setVisibility(View.GONE);
                // Fills exactly size slots. For example, size 2 fills slots 0 and 1, and the loop
                // below hides slot 2.
                for(int i=0;i<size;i++){
                    holder.mRlRootViewTargets[i].setVisibility(View.VISIBLE);
                    SearchPoiInfo info = mTargetList.get(i);
                    if(!TextUtils.isEmpty(info.getImage())){
                        Uri coverUri = Uri.parse(info.getImage());
                        holder.mImgCoverTargets[i].setImageURI(coverUri);
                    }else{
                        holder.mImgCoverTargets[i].setImageURI((Uri) null);
                    }
                    holder.mTvNameTargets[i].setText(info.getName());
                    holder.mTvNameMarkTargets[i].setText(info.getNameRemark());
                    holder.mTvLabelTargets[i].setText("");
                    holder.mRlRootViewTargets[i].setOnClickListener(this);
                    holder.mRlRootViewTargets[i].setTag(R.string.title,1);
                    holder.mRlRootViewTargets[i].setTag(R.string.detail,info);
                }
                // Hides the unused slots from size to 2. Without this a recycled row would still
                // show entries from a longer list it held earlier.
                for(int j = size;j<3;j++){
                    holder.mRlRootViewTargets[j].setVisibility(View.GONE);
                }
            }
        }else if(mItemViewList.get(position) == R.layout.layout_search_poi){
            // POI rows mirror the target rows field by field; only the section code (2) and the
            // holder arrays differ.
            int size = mPoiList.size();
            if(size > 3){
                holder.mRlPoiMore.setVisibility(View.VISIBLE);
                holder.mRlPoiMore.setOnClickListener(this);
                // Tag 2 selects the POI search mode in onClick.
                holder.mRlPoiMore.setTag(2);
                for(int i=0;i<3;i++){
                    holder.mRlRootViewPois[i].setVisibility(View.VISIBLE);
                    SearchPoiInfo info = mPoiList.get(i);
                    // A null URI is set for a missing image so a recycled slot does not keep the
                    // previous entry's picture.
                    if(!TextUtils.isEmpty(info.getImage())){
                        Uri coverUri = Uri.parse(info.getImage());
                        holder.mImgCoverPois[i].setImageURI(coverUri);
                    }else{
                        holder.mImgCoverPois[i].setImageURI((Uri) null);
                    }
                    holder.mTvNamePois[i].setText(info.getName());
                    holder.mTvNameMarkPois[i].setText(info.getNameRemark());
                    holder.mTvLabelPois[i].setText("");
                    holder.mRlRootViewPois[i].setOnClickListener(this);
                    // Section code 2 makes onClick take the source value from the entry instead of
                    // the fixed one.
                    holder.mRlRootViewPois[i].setTag(R.string.title,2);
                    holder.mRlRootViewPois[i].setTag(R.string.detail,info);
                }
            }else{
                holder.mRlPoiMore.setVisibility(View.GONE);
                for(int i=0;i<size;i++){
                    holder.mRlRootViewPois[i].setVisibility(View.VISIBLE);
                    SearchPoiInfo info = mPoiList.get(i);
                    if(!TextUtils.isEmpty(info.getImage())){
                        Uri coverUri = Uri.parse(info.getImage());
                        holder.mImgCoverPois[i].setImageURI(coverUri);
                    }else{
                        holder.mImgCoverPois[i].setImageURI((Uri) null);
                    }
                    holder.mTvNamePois[i].setText(info.getName());
                    holder.mTvNameMarkPois[i].setText(info.getNameRemark());
                    holder.mTvLabelPois[i].setText("");
                    holder.mRlRootViewPois[i].setOnClickListener(this);
                    holder.mRlRootViewPois[i].setTag(R.string.title,2);
                    holder.mRlRootViewPois[i].setTag(R.string.detail,info);
                }
                // Same hiding of unused slots as in the target row.
                for(int j = size;j<3;j++){
                    holder.mRlRootViewPois[j].setVisibility(View.GONE);
                }
            }
        }else if(mItemViewList.get(position) == R.layout.layout_search_product){
            // Product rows add a departure line, up to three tags, a formatted price and a sales
            // count to each slot.
            int size = mProductList.size();
            if(size > 3){
                holder.mRlProductMore.setVisibility(View.VISIBLE);
                holder.mRlProductMore.setOnClickListener(this);
                // Tag 3 routes "more" to the product search screen.
                holder.mRlProductMore.setTag(3);
                for(int i=0;i<3;i++){
                    holder.mRlRootViewProducts[i].setVisibility(View.VISIBLE);
                    SearchProductInfo info = mProductList.get(i);
                    if(!TextUtils.isEmpty(info.getCoverImageUrl())){
                        Uri coverUri = Uri.parse(info.getCoverImageUrl());
                        holder.mImgCoverProducts[i].setImageURI(coverUri);
                    }else{
                        holder.mImgCoverProducts[i].setImageURI((Uri) null);
                    }
                    // The departure place is put into a fixed format pattern. A null place would
                    // appear as the text "null", because that is how String.format shows it.
                    holder.mTvStarts[i].setText(String.format("%s出发",info.getDeparturePlace()));
                    holder.mTvNameProducts[i].setText(info.getName());

                    // Tags are optional. A null or empty tag list hides the whole tag container,
                    // and then the individual tag views are left untouched.
                    List<ProductTagInfo> tagList = info.getTagList();
                    if(tagList != null && !tagList.isEmpty()){
                        holder.mLlTagViews[i].setVisibility(View.VISIBLE);
                        // tags is the number of tag views to fill, capped at 3: a list of five
                        // tags gives 3, a list of two gives 2.
                        int tags = 0;
                        if(tagList.size() > 3){
                            tags = 3;
                        }else{
                            tags = tagList.size();
                        }
                        // mTvTags is flat, with three tag views per slot, so slot i uses indices
                        // i*3 to i*3+2. For example, slot 1's third tag is index 5.
                        for(int j=0;j<tags;j++){
                            holder.mTvTags[i*3+j].setVisibility(View.VISIBLE);
                            holder.mTvTags[i*3+j].setText(tagList.get(j).getName());
                        }
                        // Hides the unused tag views of this slot so tags from an earlier bind do
                        // not remain.
                        for(int j=tags;j<3;j++){
                            holder.mTvTags[i*3+j].setVisibility(View.GONE);
                        }
                    }else{
                        // Hiding the container is enough here; its child tag views keep whatever
                        // visibility an earlier bind gave them until tags are shown again.
                        holder.mLlTagViews[i].setVisibility(View.GONE);
                    }

                    // The minimum sale price arrives as a string and is styled by
                    // displayProductPrice; it must be non-null because its length is read.
                    displayProductPrice(holder.mTvPrices[i],info.getMinSalePrice());
                    // %d needs getSaleCount to return an integer type. Any other type makes
                    // String.format throw IllegalFormatConversionException.
                    holder.mTvSaleCount[i].setText(String.format("已售%d",info.getSaleCount()));

                    holder.mRlRootViewProducts[i].setOnClickListener(this);
                    // Section code 3 tells onClick to read a SearchProductInfo and open its
                    // product page.
                    holder.mRlRootViewProducts[i].setTag(R.string.title,3);
                    holder.mRlRootViewProducts[i].setTag(R.string.detail,info);
                }
            }else{
                holder.mRlProductMore.setVisibility(View.GONE);
                for(int i=0;i<size;i++){
                    holder.mRlRootViewProducts[i].setVisibility(View.VISIBLE);
                    SearchProductInfo info = mProductList.get(i);
                    if(!TextUtils.isEmpty(info.getCoverImageUrl())){
                        Uri coverUri = Uri.parse(info.getCoverImageUrl());
                        holder.mImgCoverProducts[i].setImageURI(coverUri);
                    }else{
                        holder.mImgCoverProducts[i].setImageURI((Uri) null);
                    }
                    holder.mTvStarts[i].setText(String.format("%s出发",info.getDeparturePlace()));
                    holder.mTvNameProducts[i].setText(info.getName());

                    List<ProductTagInfo> tagList = info.getTagList();
                    if(tagList != null && !tagList.isEmpty()){
                        holder.mLlTagViews[i].setVisibility(View.VISIBLE);
                        int tags = 0;
                        if(tagList.size() > 3){
                            tags = 3;
                        }else{
                            tags = tagList.size();
                        }
                        for(int j=0;j<tags;j++){
                            holder.mTvTags[i*3+j].setVisibility(View.VISIBLE);
                            holder.mTvTags[i*3+j].setText(tagList.get(j).getName());
                        }
                        for(int j=tags;j<3;j++){
                            holder.mTvTags[i*3+j].setVisibility(View.GONE);
                        }
                    }else{
                        holder.mLlTagViews[i].setVisibility(View.GONE);
                    }

                    displayProductPrice(holder.mTvPrices[i],info.getMinSalePrice());
                    holder.mTvSaleCount[i].setText(String.format("已售%d",info.getSaleCount()));

                    holder.mRlRootViewProducts[i].setOnClickListener(this);
                    holder.mRlRootViewProducts[i].setTag(R.string.title,3);
                    holder.mRlRootViewProducts[i].setTag(R.string.detail,info);
                }
                // Hides the product slots past the list size, as in the other rows.
                for(int j = size;j<3;j++){
                    holder.mRlRootViewProducts[j].setVisibility(View.GONE);
                }
            }
        }else if(mItemViewList.get(position) == R.layout.layout_search_travels){
            // Travel rows show the cover, title, passed destinations, owner avatar and a label
            // made from nickname and submit time.
            int size = mTravelsList.size();
            if(size > 3){
                holder.mRlTravelMore.setVisibility(View.VISIBLE);
                holder.mRlTravelMore.setOnClickListener(this);
                // Tag 4 routes "more" to the travels search screen.
                holder.mRlTravelMore.setTag(4);
                for(int i=0;i<3;i++){
                    holder.mRlRootViewTravels[i].setVisibility(View.VISIBLE);
                    BestTravelsInfo info = mTravelsList.get(i);
                    // getCoverImage is this type's cover field; the image is handled the same way
                    // as in the other rows.
                    if(!TextUtils.isEmpty(info.getCoverImage())){
                        Uri coverUri = Uri.parse(info.getCoverImage());
                        holder.mImgCoverTravels[i].setImageURI(coverUri);
                    }else{
                        holder.mImgCoverTravels[i].setImageURI((Uri) null);
                    }
                    holder.mTvNameTravels[i].setText(info.getTitle());
                    List<String> destList = info.getPassDestinations();
                    // With a null or empty list the destination text is cleared.
                    if(destList != null && !destList.isEmpty()){
                        // Joins the destinations with "/" by appending a slash after each one and
                        // removing the last character.
                        StringBuilder builder = new StringBuilder();
                        for(String dest : destList){
                            builder.append(dest).append("/");
                        }
                        // The joined string always ends with "/" at this point, because the list
                        // has at least one element.
                        String result = builder.toString();
                        // Worked example: ["A", "B"] builds "A/B/", and the substring without the
                        // last character gives "A/B".
                        holder.mTvTargetTravels[i].setText(result.substring(0,result.length() - 1));
                    }else{
                        holder.mTvTargetTravels[i].setText("");
                    }

                    // getOwnerUser is dereferenced without a check, so every travel entry must
                    // carry an owner.
                    UserInfo userInfo = info.getOwnerUser();
                    if(!TextUtils.isEmpty(userInfo.getAvatar())){
                        Uri avatarUri = Uri.parse(userInfo.getAvatar());
                        holder.mImgAvatarTravels[i].setImageURI(avatarUri);
                    }else{
                        holder.mImgAvatarTravels[i].setImageURI((Uri) null);
                    }

                    // A submit time of 0 is treated as unset, and the label shows only the
                    // nickname.
                    if(info.getSubmitTime() == 0){
                        holder.mTvLabelTravels[i].setText(String.format("%s",userInfo.getNickname()));
                    }else{
                        // Non-zero times are formatted by DateUtil.formatCommon and put after the
                        // nickname with two spaces between them.
                        String time = DateUtil.formatCommon(info.getSubmitTime());
                        // A null nickname would be printed as the text "null" by String.format.
                        holder.mTvLabelTravels[i].setText(String.format("%s  %s",userInfo.getNickname(),time));
                    }


                    holder.mRlRootViewTravels[i].setOnClickListener(this);
                    holder.mRlRootViewTravels[i].setTag(R.string.title,4);
                    holder.mRlRootViewTravels[i].setTag(R.string.detail,info);
                }
            }else{
                // Short travel lists follow the same path without the "more" view; the per-slot
                // code is repeated unchanged.
                holder.mRlTravelMore.setVisibility(View.GONE);
                for(int i=0;i<size;i++){
                    holder.mRlRootViewTravels[i].setVisibility(View.VISIBLE);
                    BestTravelsInfo info = mTravelsList.get(i);
                    if(!TextUtils.isEmpty(info.getCoverImage())){
                        Uri coverUri = Uri.parse(info.getCoverImage());
                        holder.mImgCoverTravels[i].setImageURI(coverUri);
                    }else{
                        holder.mImgCoverTravels[i].setImageURI((Uri) null);
                    }
                    holder.mTvNameTravels[i].setText(info.getTitle());
                    List<String> destList = info.getPassDestinations();
                    if(destList != null && !destList.isEmpty()){
                        StringBuilder builder = new StringBuilder();
                        for(String dest : destList){
                            builder.append(dest).append("/");
                        }
                        String result = builder.toString();
                        // Same slash join as above, so a single destination ["A"] becomes "A/" and
                        // then "A".
                        holder.mTvTargetTravels[i].setText(result.substring(0,result.length() - 1));
                    }else{
                        holder.mTvTargetTravels[i].setText("");
                    }


                    UserInfo userInfo = info.getOwnerUser();
                    if(!TextUtils.isEmpty(userInfo.getAvatar())){
                        Uri avatarUri = Uri.parse(userInfo.getAvatar());
                        holder.mImgAvatarTravels[i].setImageURI(avatarUri);
                    }else{
                        holder.mImgAvatarTravels[i].setImageURI((Uri) null);
                    }

                    if(info.getSubmitTime() == 0){
                        holder.mTvLabelTravels[i].setText(String.format("%s",userInfo.getNickname()));
                    }else{
                        String time = DateUtil.formatCommon(info.getSubmitTime());
                        holder.mTvLabelTravels[i].setText(String.format("%s  %s",userInfo.getNickname(),time));
                    }

                    holder.mRlRootViewTravels[i].setOnClickListener(this);
                    holder.mRlRootViewTravels[i].setTag(R.string.title,4);
                    holder.mRlRootViewTravels[i].setTag(R.string.detail,info);
                }
                // Hides the travel slots that are not filled.
                for(int j = size;j<3;j++){
                    holder.mRlRootViewTravels[j].setVisibility(View.GONE);
                }
            }
        }else if(mItemViewList.get(position) == R.layout.layout_search_line){
            // Route rows use the same slot layout as travel rows, but read the creator and
            // departure time instead of the owner and submit time.
            int size = mLineList.size();
            if(size > 3){
                holder.mRlLineMore.setVisibility(View.VISIBLE);
                holder.mRlLineMore.setOnClickListener(this);
                // Tag 5 routes "more" to the line search screen.
                holder.mRlLineMore.setTag(5);
                for(int i=0;i<3;i++){
                    holder.mRlRootViewLines[i].setVisibility(View.VISIBLE);
                    LineListInfo info = mLineList.get(i);
                    if(!TextUtils.isEmpty(info.getCoverImageUrl())){
                        Uri coverUri = Uri.parse(info.getCoverImageUrl());
                        holder.mImgCoverLines[i].setImageURI(coverUri);
                    }else{
                        holder.mImgCoverLines[i].setImageURI((Uri) null);
                    }
                    holder.mTvNameLines[i].setText(info.getTitle());
                    List<String> destList = info.getPassDestinations();
                    if(destList != null && !destList.isEmpty()){
                        StringBuilder builder = new StringBuilder();
                        for(String dest : destList){
                            builder.append(dest).append("/");
                        }
                        String result = builder.toString();
                        holder.mTvTargetLines[i].setText(result.substring(0,result.length() - 1));
                    }else{
                        holder.mTvTargetLines[i].setText("");
                    }

                    // The creator is required here and is required again in onClick for the
                    // checkAuth decision.
                    UserInfo userInfo = info.getCreateUser();
                    if(!TextUtils.isEmpty(userInfo.getAvatar())){
                        Uri avatarUri = Uri.parse(userInfo.getAvatar());
                        holder.mImgAvatarLines[i].setImageURI(avatarUri);
                    }else{
                        holder.mImgAvatarLines[i].setImageURI((Uri) null);
                    }

                    // A departure time of 0 means no date is shown; any other value is formatted
                    // and appended after the nickname.
                    if(info.getDepartureTime() == 0){
                        holder.mTvLabelLines[i].setText(String.format("%s",userInfo.getNickname()));
                    }else{
                        // The same formatter is used for departure times as for travel submit
                        // times.
                        String time = DateUtil.formatCommon(info.getDepartureTime());
                        holder.mTvLabelLines[i].setText(String.format("%s  %s",userInfo.getNickname(),time));
                    }

                    holder.mRlRootViewLines[i].setOnClickListener(this);
                    holder.mRlRootViewLines[i].setTag(R.string.title,5);
                    holder.mRlRootViewLines[i].setTag(R.string.detail,info);
                }
            }else{
                holder.mRlLineMore.setVisibility(View.GONE);
                for(int i=0;i<size;i++){
                    holder.mRlRootViewLines[i].setVisibility(View.VISIBLE);
                    LineListInfo info = mLineList.get(i);
                    if(!TextUtils.isEmpty(info.getCoverImageUrl())){
                        Uri coverUri = Uri.parse(info.getCoverImageUrl());
                        holder.mImgCoverLines[i].setImageURI(coverUri);
                    }else{
                        holder.mImgCoverLines[i].setImageURI((Uri) null);
                    }
                    holder.mTvNameLines[i].setText(info.getTitle());
                    List<String> destList = info.getPassDestinations();
                    if(destList != null && !destList.isEmpty()){
                        StringBuilder builder = new StringBuilder();
                        for(String dest : destList){
                            builder.append(dest).append("/");
                        }
                        String result = builder.toString();
                        holder.mTvTargetLines[i].setText(result.substring(0,result.length() - 1));
                    }else{
                        holder.mTvTargetLines[i].setText("");
                    }

                    UserInfo userInfo = info.getCreateUser();
                    if(!TextUtils.isEmpty(userInfo.getAvatar())){
                        Uri avatarUri = Uri.parse(userInfo.getAvatar());
                        holder.mImgAvatarLines[i].setImageURI(avatarUri);
                    }else{
                        holder.mImgAvatarLines[i].setImageURI((Uri) null);
                    }

                    if(info.getDepartureTime() == 0){
                        holder.mTvLabelLines[i].setText(String.format("%s",userInfo.getNickname()));
                    }else{
                        String time = DateUtil.formatCommon(info.getDepartureTime());
                        holder.mTvLabelLines[i].setText(String.format("%s  %s",userInfo.getNickname(),time));
                    }

                    holder.mRlRootViewLines[i].setOnClickListener(this);
                    holder.mRlRootViewLines[i].setTag(R.string.title,5);
                    holder.mRlRootViewLines[i].setTag(R.string.detail,info);
                }
                // Hides the route slots that are not filled.
                for(int j = size;j<3;j++){
                    holder.mRlRootViewLines[j].setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Writes a price label made of a currency sign, the price, then a fixed suffix. The sign and
     * the price share one color, and only the price is enlarged. priceStr must be non-null,
     * because its length fixes the span ranges.
     */
    private void displayProductPrice(TextView textView , String priceStr){
        // The price starts at index 1, right after the one-character currency sign. Both span
        // offsets below depend on that layout.
        String str = String.format("￥%s 起/人",priceStr);
        // The price's length is the end offset of the styled range, which stops before the space
        // that begins the suffix.
        int priceLength = priceStr.length();
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(str);
        // Colors only the currency sign, which is character 0.
        spannableStringBuilder.setSpan(new ForegroundColorSpan(0xFFE73939), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE );
        // Colors the price characters. For "199" the length is 3, so the span covers indices 1 to
        // 3 ([1, 4) exclusive) and leaves " " and the suffix unstyled.
        spannableStringBuilder.setSpan(new ForegroundColorSpan(0xFFE73939), 1, priceLength+1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE );
        // Draws the same price range at 1.5 times the TextView's text size.
        spannableStringBuilder.setSpan(new RelativeSizeSpan(1.5f),1,priceLength+1,Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        textView.setText(spannableStringBuilder);
    }

    /**
     * Each holder is built for a single section layout and fills only that section's view arrays;
     * the other arrays keep null elements and are never read for this holder.
     */
    static class SearchViewHolder extends RecyclerView.ViewHolder{

        //目的地
        private RelativeLayout[] mRlRootViewTargets = new RelativeLayout[3];
        /**
         * Each array slot i matches entry i of the row, so indices 0 to 2 refer to the same entry
         * across all the arrays of one section.
         */
        private SimpleDraweeView[] mImgCoverTargets = new SimpleDraweeView[3];
        private TextView[] mTvNameTargets = new TextView[3];
        private TextView[] mTvNameMarkTargets = new TextView[3];
        private TextView[] mTvLabelTargets = new TextView[3];
        /**
         * The "more" view of a target row; it is shown and tagged only when the list has more than
         * three entries.
         */
        private RelativeLayout mRlTargetMore;

        //POI
        private RelativeLayout[] mRlRootViewPois = new RelativeLayout[3];
        private SimpleDraweeView[] mImgCoverPois = new SimpleDraweeView[3];
        private TextView[] mTvNamePois = new TextView[3];
        private TextView[] mTvNameMarkPois = new TextView[3];
        private TextView[] mTvLabelPois = new TextView[3];
        private RelativeLayout mRlPoiMore;

        //产品
        private RelativeLayout[] mRlRootViewProducts = new RelativeLayout[3];
        private SimpleDraweeView[] mImgCoverProducts = new SimpleDraweeView[3];
        private TextView[] mTvStarts = new TextView[3];
        private TextView[] mTvNameProducts = new TextView[3];
        private LinearLayout[] mLlTagViews = new LinearLayout[3];
        /**
         * Nine tag views laid out three per product slot and indexed as slot*3 + tag.
         */
        private TextView[] mTvTags = new TextView[9];
        private TextView[] mTvPrices = new TextView[3];
        private TextView[] mTvSaleCount = new TextView[3];
        /**
         * The product row's "more" view, tagged 3 when shown.
         */
        private RelativeLayout mRlProductMore;

        //移动足迹
        private RelativeLayout[] mRlRootViewTravels = new RelativeLayout[3];
        private SimpleDraweeView[] mImgCoverTravels = new SimpleDraweeView[3];
        private TextView[] mTvNameTravels = new TextView[3];
        private TextView[] mTvTargetTravels = new TextView[3];
        private SimpleDraweeView[] mImgAvatarTravels = new SimpleDraweeView[3];
        private TextView[] mTvLabelTravels = new TextView[3];
        private RelativeLayout mRlTravelMore;

        //自由行路线
        private RelativeLayout[] mRlRootViewLines = new RelativeLayout[3];
        private SimpleDraweeView[] mImgCoverLines = new SimpleDraweeView[3];
        private TextView[] mTvNameLines = new TextView[3];
        private TextView[] mTvTargetLines = new TextView[3];
        private SimpleDraweeView[] mImgAvatarLines = new SimpleDraweeView[3];
        private TextView[] mTvLabelLines = new TextView[3];
        private RelativeLayout mRlLineMore;

        /**
         * viewType is the inflated layout id. The constructor looks up views for the matching
         * branch only, so it must receive the same id that was inflated.
         */
        public SearchViewHolder(View itemView , int viewType) {
            super(itemView);
            // All five layouts share id names such as RelativeLayout_Root_View1 and
            // RelativeLayout_More. Only this branch decides which section's arrays receive them.
            if(viewType == R.layout.layout_search_target){
                // These three root views are the ones onClick recognizes by id and later reads
                // tags from.
                mRlRootViewTargets[0] = (RelativeLayout)itemView.findViewById(R.id.RelativeLayout_Root_View1);
                mRlRootViewTargets[1] = (RelativeLayout)itemView.findViewById(R.id.RelativeLayout_Root_View2);
                mRlRootViewTargets[2] = (RelativeLayout)itemView.findViewById(R.id.RelativeLayout_Root_View3);

                mImgCoverTargets[0] = (SimpleDraweeView)itemView.findViewById(R.id.SimpleDraweeView_Cover1);
                mImgCoverTargets[1] = (SimpleDraweeView)itemView.findViewById(R.id.SimpleDraweeView_Cover2);
                mImgCoverTargets[2] = (SimpleDraweeView)itemView.findViewById(R.id.SimpleDraweeView_Cover3);

                mTvNameTargets[0] = (TextView)itemView.findViewById(R.id.TextView_Name1);
                mTvNameTargets[1] = (TextView)itemView.findViewById(R.id.TextView_Name2);
                mTvNameTargets[2] = (TextView)itemView.findViewById(R.id.TextView_Name3);

                mTvNameMarkTargets[0] = (TextView)itemView.findViewById(R.id.TextView_Name_Mark1);
                mTvNameMarkTargets[1] = (TextView)itemView.findViewById(R.id.TextView_Name_Mark2);
                mTvNameMarkTargets[2] = (TextView)itemView.findViewById(R.id.TextView_Name_Mark3);

                mTvLabelTargets[0] = (TextView)itemView.findViewById(R.id.TextView_Label1);
                mTvLabelTargets[1] = (TextView)itemView.findViewById(R.id.TextView_Label2);
                mTvLabelTargets[2] = (TextView)itemView.findViewById(R.id.TextView_Label3);

                // The same RelativeLayout_More id is looked up in every layout, which lets onClick
                // handle any section's "more" view through a single id check.
                mRlTargetMore = (RelativeLayout)itemView.findViewById(R.id.RelativeLayout_More);
            }else if(viewType == R.layout.layout_search_poi){
                mRlRootViewPois[0] = (RelativeLayout)itemView.findViewById(R.id.RelativeLayout_Root_View1);
                mRlRootViewPois[1] = (RelativeLayout)itemView.findViewById(R.id.RelativeLayout_Root_View2);
                mRlRootViewPois[2] = (RelativeLayout)itemView.findViewById(R.id.RelativeLayout_Root_View3);

                mImgCoverPois[0] = (SimpleDraweeView)itemView.findViewById(R.id.SimpleDraweeView_Cover1);
                mImgCoverPois[1] = (SimpleDraweeView)itemView.findViewById(R.id.SimpleDraweeView_Cover2);
                mImgCoverPois[2] = (SimpleDraweeView)itemView.findViewById(R.id.SimpleDraweeView_Cover3);

                mTvNamePois[0] = (TextView)itemView.findViewById(R.id.TextView_Name1);
                mTvNamePois[1] = (TextView)itemView.findViewById(R.id.TextView_Name2);
                mTvNamePois[2] = (TextView)itemView.findViewById(R.id.TextView_Name3);

                mTvNameMarkPois[0] = (TextView)itemView.findViewById(R.id.TextView_Name_Mark1);
                mTvNameMarkPois[1] = (TextView)itemView.findViewById(R.id.TextView_Name_Mark2);
                mTvNameMarkPois[2] = (TextView)itemView.findViewById(R.id.TextView_Name_Mark3);

                mTvLabelPois[0] = (TextView)itemView.findViewById(R.id.TextView_Label1);
                mTvLabelPois[1] = (TextView)itemView.findViewById(R.id.TextView_Label2);
                mTvLabelPois[2] = (TextView)itemView.findViewById(R.id.TextView_Label3);

                mRlPoiMore = (RelativeLayout)itemView.findViewById(R.id.RelativeLayout_More);
            }else if(viewType == R.layout.layout_search_product){
                mRlRootViewProducts[0] = (RelativeLayout)itemView.findViewById(R.id.RelativeLayout_Root_View1);
                mRlRootViewProducts[1] = (RelativeLayout)itemView.findViewById(R.id.RelativeLayout_Root_View2);
                mRlRootViewProducts[2] = (RelativeLayout)itemView.findViewById(R.id.RelativeLayout_Root_View3);

                mImgCoverProducts[0] = (SimpleDraweeView)itemView.findViewById(R.id.SimpleDraweeView_Cover1);
                mImgCoverProducts[1] = (SimpleDraweeView)itemView.findViewById(R.id.SimpleDraweeView_Cover2);
                mImgCoverProducts[2] = (SimpleDraweeView)itemView.findViewById(R.id.SimpleDraweeView_Cover3);

                // Departure text views exist only in the product layout.
                mTvStarts[0] = (TextView)itemView.findViewById(R.id.TextView_Start1);
                mTvStarts[1] = (TextView)itemView.findViewById(R.id.TextView_Start2);
                mTvStarts[2] = (TextView)itemView.findViewById(R.id.TextView_Start3);

                mTvNameProducts[0] = (TextView)itemView.findViewById(R.id.TextView_Name1);
                mTvNameProducts[1] = (TextView)itemView.findViewById(R.id.TextView_Name2);
                mTvNameProducts[2] = (TextView)itemView.findViewById(R.id.TextView_Name3);

                mLlTagViews[0] = (LinearLayout)itemView.findViewById(R.id.LinearLayout_Tag_View1);
                mLlTagViews[1] = (LinearLayout)itemView.findViewById(R.id.LinearLayout_Tag_View2);
                mLlTagViews[2] = (LinearLayout)itemView.findViewById(R.id.LinearLayout_Tag_View3);

                // Tag views 1 to 9 are stored in order, so ids 1 to 3 belong to the first product
                // slot, 4 to 6 to the second and 7 to 9 to the third. This is the layout that the
                // i*3+j indexing in binding relies on.
                mTvTags[0] = (TextView)itemView.findViewById(R.id.TextView_Tag1);
                mTvTags[1] = (TextView)itemView.findViewById(R.id.TextView_Tag2);
                mTvTags[2] = (TextView)itemView.findViewById(R.id.TextView_Tag3);
                mTvTags[3] = (TextView)itemView.findViewById(R.id.TextView_Tag4);
                mTvTags[4] = (TextView)itemView.findViewById(R.id.TextView_Tag5);
                mTvTags[5] = (TextView)itemView.findViewById(R.id.TextView_Tag6);
                mTvTags[6] = (TextView)itemView.findViewById(R.id.TextView_Tag7);
                mTvTags[7] = (TextView)itemView.findViewById(R.id.TextView_Tag8);
                mTvTags[8] = (TextView)itemView.findViewById(R.id.TextView_Tag9);

                mTvPrices[0] = (TextView)itemView.findViewById(R.id.TextView_Price1);
                mTvPrices[1] = (TextView)itemView.findViewById(R.id.TextView_Price2);
                mTvPrices[2] = (TextView)itemView.findViewById(R.id.TextView_Price3);

                mTvSaleCount[0] = (TextView)itemView.findViewById(R.id.TextView_Sale_Count1);
                mTvSaleCount[1] = (TextView)itemView.findViewById(R.id.TextView_Sale_Count2);
                mTvSaleCount[2] = (TextView)itemView.findViewById(R.id.TextView_Sale_Count3);

                mRlProductMore = (RelativeLayout)itemView.findViewById(R.id.RelativeLayout_More);
            }else if(viewType == R.layout.layout_search_travels){
                mRlRootViewTravels[0] = (RelativeLayout)itemView.findViewById(R.id.RelativeLayout_Root_View1);
                mRlRootViewTravels[1] = (RelativeLayout)itemView.findViewById(R.id.RelativeLayout_Root_View2);
                mRlRootViewTravels[2] = (RelativeLayout)itemView.findViewById(R.id.RelativeLayout_Root_View3);

                mImgCoverTravels[0] = (SimpleDraweeView)itemView.findViewById(R.id.SimpleDraweeView_Cover1);
                mImgCoverTravels[1] = (SimpleDraweeView)itemView.findViewById(R.id.SimpleDraweeView_Cover2);
                mImgCoverTravels[2] = (SimpleDraweeView)itemView.findViewById(R.id.SimpleDraweeView_Cover3);


                // The travels layout uses TextView_Line_Name ids for titles, not TextView_Name
                // like the target, POI and product layouts.
                mTvNameTravels[0] = (TextView)itemView.findViewById(R.id.TextView_Line_Name1);
                mTvNameTravels[1] = (TextView)itemView.findViewById(R.id.TextView_Line_Name2);
                mTvNameTravels[2] = (TextView)itemView.findViewById(R.id.TextView_Line_Name3);

                mTvTargetTravels[0] = (TextView)itemView.findViewById(R.id.TextView_Target1);
                mTvTargetTravels[1] = (TextView)itemView.findViewById(R.id.TextView_Target2);
                mTvTargetTravels[2] = (TextView)itemView.findViewById(R.id.TextView_Target3);

                mImgAvatarTravels[0] = (SimpleDraweeView)itemView.findViewById(R.id.SimpleDraweeView_Avatar1);
                mImgAvatarTravels[1] = (SimpleDraweeView)itemView.findViewById(R.id.SimpleDraweeView_Avatar2);
                mImgAvatarTravels[2] = (SimpleDraweeView)itemView.findViewById(R.id.SimpleDraweeView_Avatar3);

                // Label views hold the nickname and optional time built during binding.
                mTvLabelTravels[0] = (TextView)itemView.findViewById(R.id.TextView_Label1);
                mTvLabelTravels[1] = (TextView)itemView.findViewById(R.id.TextView_Label2);
                mTvLabelTravels[2] = (TextView)itemView.findViewById(R.id.TextView_Label3);

                // The travels row's "more" view, tagged 4 when shown.
                mRlTravelMore = (RelativeLayout)itemView.findViewById(R.id.RelativeLayout_More);
            }else if(viewType == R.layout.layout_search_line){
                mRlRootViewLines[0] = (RelativeLayout)itemView.findViewById(R.id.RelativeLayout_Root_View1);
                mRlRootViewLines[1] = (RelativeLayout)itemView.findViewById(R.id.RelativeLayout_Root_View2);
                mRlRootViewLines[2] = (RelativeLayout)itemView.findViewById(R.id.RelativeLayout_Root_View3);

                mImgCoverLines[0] = (SimpleDraweeView)itemView.findViewById(R.id.SimpleDraweeView_Cover1);
                mImgCoverLines[1] = (SimpleDraweeView)itemView.findViewById(R.id.SimpleDraweeView_Cover2);
                mImgCoverLines[2] = (SimpleDraweeView)itemView.findViewById(R.id.SimpleDraweeView_Cover3);


                // The route layout uses the same id names as the travels layout, so these lookups
                // match that branch one for one.
                mTvNameLines[0] = (TextView)itemView.findViewById(R.id.TextView_Line_Name1);
                mTvNameLines[1] = (TextView)itemView.findViewById(R.id.TextView_Line_Name2);
                mTvNameLines[2] = (TextView)itemView.findViewById(R.id.TextView_Line_Name3);

                mTvTargetLines[0] = (TextView)itemView.findViewById(R.id.TextView_Target1);
                mTvTargetLines[1] = (TextView)itemView.findViewById(R.id.TextView_Target2);
                mTvTargetLines[2] = (TextView)itemView.findViewById(R.id.TextView_Target3);

                mImgAvatarLines[0] = (SimpleDraweeView)itemView.findViewById(R.id.SimpleDraweeView_Avatar1);
                mImgAvatarLines[1] = (SimpleDraweeView)itemView.findViewById(R.id.SimpleDraweeView_Avatar2);
                mImgAvatarLines[2] = (SimpleDraweeView)itemView.findViewById(R.id.SimpleDraweeView_Avatar3);

                mTvLabelLines[0] = (TextView)itemView.findViewById(R.id.TextView_Label1);
                mTvLabelLines[1] = (TextView)itemView.findViewById(R.id.TextView_Label2);
                mTvLabelLines[2] = (TextView)itemView.findViewById(R.id.TextView_Label3);

                // The route row's "more" view, tagged 5 when shown.
                mRlLineMore = (RelativeLayout)itemView.findViewById(R.id.RelativeLayout_More);
            }
        }
    }
}
