/*
 * Shows the details of one parking space taken from the launching intent, either a personal
 * listing or a park listing, and fills the banner, texts and favourite icon from whichever is
 * present. Tapping the favourite icon sends a shared collection request, whose callback flips the
 * bean's is_collect between "0" and "1" and redraws the icon. The action button builds payment
 * parameters from the bean and opens EmptyPayActivity for parks or EmptyPayHireActivity for
 * personal spaces. The community string from the intent goes into the collection request and into
 * the park payment.
 */
package com.example.cn.sharing.ui.home.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.blankj.utilcode.util.ActivityUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.example.cn.sharing.R;
import com.example.cn.sharing.base.BaseActivity;
import com.example.cn.sharing.bean.CarParkBean;
import com.example.cn.sharing.bean.CarPersonBean;
import com.example.cn.sharing.bean.CarSaleBean;
import com.example.cn.sharing.bean.YuePayParamsBean;
import com.example.cn.sharing.databinding.ActivityCarInfoDetailsBinding;
import com.example.cn.sharing.ui.home.viewmodel.CarInfoDetailsViewModel;
import com.example.cn.sharing.utils.GlobalUtils;
import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.holder.BannerImageHolder;

import java.util.ArrayList;

public class CarInfoDetailsActivity extends BaseActivity<CarInfoDetailsViewModel, ActivityCarInfoDetailsBinding> {
    /**
     * Read once in afterCreate and used later by the click handlers, so it is already set when
     * they run.
     */
    private String mCommunity;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_car_info_details;
    }

    @Override
    protected void afterCreate() {
        mViewModel.setLoading(loadingLayout);
        Intent intent = getIntent();
        mViewDataBind.includeLayout.ivBack.setOnClickListener(view ->
                mViewModel.onClickBack(this));
        mViewDataBind.includeLayout.tvTitle.setText("车位详情");


        CarPersonBean personItem = (CarPersonBean) intent.getSerializableExtra("personItem");
        CarParkBean parkItem = (CarParkBean) intent.getSerializableExtra("parkItem");
        String distance = intent.getStringExtra("distance");
        mCommunity = intent.getStringExtra("community");
        // The two checks are independent: if both extras are present, the park version runs second
        // and overwrites the shared views and click listeners, and if neither is present, the
        // layout keeps its defaults.
        if (personItem != null) {
            resetView(personItem);
        }

        if (parkItem != null) {
            resetView(parkItem, distance);
        }


    }

    /**
     * Park version: a single gate picture forms the banner, and the date row and park-type views
     * are hidden.
     */
    private void resetView(CarParkBean parkItem, String distance) {
        ArrayList<String> urls = new ArrayList<>();
        urls.add(parkItem.getGate_picture());

        setBannerData(urls);
        mViewDataBind.tvTitle.setText(parkItem.getName());
        mViewDataBind.tvCarNumber.setText(parkItem.getPark());
        mViewDataBind.tvParkType.setText("商业");
        mViewDataBind.tvDistance.setText(distance);
        mViewDataBind.tvPrice.setText(parkItem.getPrice());
        mViewDataBind.tvAddress.setText(parkItem.getAddress());

        mViewDataBind.tvCarDesc.setText(parkItem.getBrief());
        mViewDataBind.llDate.setVisibility(View.GONE);
        mViewDataBind.tvParkType.setVisibility(View.GONE);
        mViewDataBind.vParkType.setVisibility(View.GONE);
        setCollectView(parkItem.getIs_collect());
        mViewDataBind.ivLike.setOnClickListener(v -> {
            // Collection type "1" is sent for park listings and "2" for personal spaces; the
            // callback flips "0" to "1" or "1" to "0", and an empty or other value is left
            // unchanged.
            addCancelRequest(GlobalUtils.addCollection(loadingLayout,mCommunity, parkItem.getId(), "1", () -> {
                String collect = parkItem.getIs_collect();
                if (!TextUtils.isEmpty(collect)) {
                    if (collect.equals("0")) {
                        parkItem.setIs_collect("1");
                    } else if (collect.equals("1")) {
                        parkItem.setIs_collect("0");
                    }
                }
                setCollectView(parkItem.getIs_collect());
            }));

        });
        // Payment parameters for parks: price, type, park id and months come from the bean, times
        // is fixed at "1", and the pay-type extra comes from GlobalUtils.getPayType of the park
        // type.
        mViewDataBind.tvBtnDay.setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), EmptyPayActivity.class);
            YuePayParamsBean item = new YuePayParamsBean();
            item.setCommunity(mCommunity);
            item.setAmount(parkItem.getPrice());
            item.setOrder_type(parkItem.getType());
            item.setPark_id(parkItem.getId());
            item.setMonths(parkItem.getMonths());
            item.setTimes("1");

            intent.putExtra("item", item);
            intent.putExtra("type", GlobalUtils.getPayType(parkItem.getType()));
            startActivity(intent);
        });
    }

    /**
     * Personal version: the banner shows all of the listing's pictures, and the start and end
     * times are filled in.
     */
    private void resetView(CarPersonBean item) {
        setBannerData(item.getPicture());

        mViewDataBind.tvTitle.setText(item.getTitle());
        mViewDataBind.tvCarNumber.setText(item.getPark_space());
        mViewDataBind.tvParkType.setText("个人");
        mViewDataBind.tvParkType.setText(GlobalUtils.getParkTpye(item.getPark_type()));
        mViewDataBind.tvDistance.setText(item.getDistance());
        mViewDataBind.tvPrice.setText(item.getPrice());
        mViewDataBind.tvTimeStart.setText(item.getStime());
        mViewDataBind.tvTimeEnd.setText(item.getEtime());
        mViewDataBind.tvAddress.setText(item.getAddress());
        mViewDataBind.tvCarDesc.setText(item.getBrief());

        // A let_type of "2" hides the date row; any other value, or an empty one, leaves it as
        // laid out.
        String let_type = item.getLet_type();
        if (!TextUtils.isEmpty(let_type)) {
            if (let_type.equals("2")) {
                mViewDataBind.llDate.setVisibility(View.GONE);
            }
        }

        setCollectView(item.getIs_collect());
        mViewDataBind.ivLike.setOnClickListener(v -> {

            // Sends the space id, not the online id, as the item to collect.
            addCancelRequest(GlobalUtils.addCollection(loadingLayout, mCommunity, item.getSpace_id(), "2", () -> {
                String collect = item.getIs_collect();
                if (!TextUtils.isEmpty(collect)) {
                    if (collect.equals("0")) {
                        item.setIs_collect("1");
                    } else if (collect.equals("1")) {
                        item.setIs_collect("0");
                    }
                }
                setCollectView(item.getIs_collect());
            }));


        });




        mViewDataBind.tvBtnDay.setOnClickListener(v -> {
            // The hire payment screen receives a CarSaleBean holding the price, months and
            // space_online_id.
            CarSaleBean parkingItem = new CarSaleBean();

            parkingItem.setAmount(item.getPrice());
            parkingItem.setMonths(item.getMonths());
            parkingItem.setSpace_online_id(item.getSpace_online_id());

            Intent intent = new Intent(getActivity(), EmptyPayHireActivity.class);
            intent.putExtra("item", parkingItem);

            ActivityUtils.startActivity(intent);

        });
        // Both buttons are hidden first, then exactly one is shown: an empty status or "0" shows
        // the clickable button, and any other value, such as "1", shows the disabled one.
        String status = item.getStatus();
        mViewDataBind.tvBtnDay.setVisibility(View.GONE);
        mViewDataBind.tvBtnNoclick.setVisibility(View.GONE);

        if (!TextUtils.isEmpty(status)) {
            if (status.equals("0")) {
                mViewDataBind.tvBtnDay.setVisibility(View.VISIBLE);
            } else {
                mViewDataBind.tvBtnNoclick.setVisibility(View.VISIBLE);
            }
        } else {
            mViewDataBind.tvBtnDay.setVisibility(View.VISIBLE);
        }


    }

    /**
     * "0" shows the normal icon and any other non-empty value shows the pressed one; null or empty
     * leaves the current image unchanged.
     */
    public void setCollectView(String is_collect) {

        if (!TextUtils.isEmpty(is_collect)) {
            if (is_collect.equals("0")) {
                mViewDataBind.ivLike.setImageResource(R.mipmap.icon_like_normal);
            } else {
                mViewDataBind.ivLike.setImageResource(R.mipmap.icon_like_press);
            }
        }

    }


    /**
     * The URL list is passed through GlobalUtils.getImageList before it reaches the banner
     * adapter, and each page is bound on demand in onBindView.
     */
    private void setBannerData(ArrayList<String> picture) {
        mViewDataBind.banner.setAdapter(new BannerImageAdapter<String>(GlobalUtils.getImageList(picture)) {
            @Override
            public void onBindView(BannerImageHolder holder, String data, int position, int size) {
                // FIT_XY stretches the image to fill the view without keeping its aspect ratio;
                // Glide then shows the placeholder while loading and rounds the corners with a
                // 100-pixel radius.
                holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                Glide.with(holder.itemView)
                        .load(data)
                        .placeholder(R.mipmap.place_details_car)

                        .apply(RequestOptions.bitmapTransform(new RoundedCorners(100)))
                        .into(holder.imageView);

            }
        });
    }
}
