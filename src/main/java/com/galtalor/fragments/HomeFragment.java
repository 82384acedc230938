/*
 * Builds the home screen: a six-image banner slider plus grids of menu entries. onCreateView fills
 * the report and service lists through buildReportMenu and buildServiceMenu, which append to
 * fields that must already hold empty lists, and binds each list to a ServiceGridAdapter.
 * GlobalData.userLevel compared with GlobalData.levelLimit picks which report entries appear and
 * whether the banking, utility and travel sections are shown or hidden. The home, banking, utility
 * and travel lists come from GlobalData and are loaded through LoginPage when missing. onClick
 * opens NotificationList for the notification view.
 */
package com.galtalor.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.norvalia.GlobalData;
import com.norvalia.LoginPage;
import com.norvalia.model.ListItem;
import com.galtalor.BannerSliderHelper;
import com.galtalor.NotificationList;
import com.galtalor.R;

import java.util.ArrayList;

import ss.com.bannerslider.Slider;
import ss.com.bannerslider.adapters.SliderAdapter;
import ss.com.bannerslider.viewholder.ImageSlideViewHolder;

public class HomeFragment extends Fragment implements View.OnClickListener {
    RecyclerView homeRecycler,bankingRecycler , reportRecycler, serviceRecycler, utilityRecycler, travelRecycler;
    /**
     * Together with bankingTitle and the RelativeLayout sections below, hidden when userLevel is
     * below levelLimit.
     */
    LinearLayout bankingContainer;
    TextView bankingTitle;
    RelativeLayout otherLayout,utilityLayout,bankingLayout,travelLayout;


    /**
     * Both builders append to these fields rather than to a fresh list, so each must be assigned a
     * list first, and a second build on the same list duplicates every entry.
     */
    ArrayList<ListItem> serviceItems, reportItems;
    /**
     * Scratch slot the builders reuse for each new entry; when buildReportMenu leaves its branch
     * it still refers to the entry not yet appended.
     */
    ListItem currentItem;


    /**
     * Serves a fixed set of six banner images; the count and the switch below must agree.
     */
    public class HomeBannerAdapter extends SliderAdapter {

        @Override
        public int getItemCount() {
            // Positions 0 to 5 each have a case below; raising this without adding cases leaves
            // the extra slides unbound.
            return 6;
        }

        @Override
        public void onBindImageSlide(int position, ImageSlideViewHolder imageSlideViewHolder) {
            String imageUrl;
            // Each position maps to one fixed image address, e.g. position 2 binds the third
            // image.
            switch (position) {
                case 0: imageUrl = "https://www.walletsite.example/Admin/Images/Front/slider/1/011.jpg"; break;
                case 1: imageUrl = "https://www.walletsite.example/Admin/Images/Front/slider/1/012.jpg"; break;
                case 2: imageUrl = "https://www.walletsite.example/Admin/Images/Front/slider/1/013.jpg"; break;
                case 3: imageUrl = "https://www.walletsite.example/Admin/Images/Front/slider/1/014.jpg"; break;
                case 4: imageUrl = "https://www.walletsite.example/Admin/Images/Front/slider/1/015.jpg"; break;
                case 5: imageUrl = "https://www.walletsite.example/Admin/Images/Front/slider/1/016.jpg"; break;
                // Out-of-range positions return without binding, leaving that slide's holder as it
                // was.
                default: return;
            }

            // The same imagenotavailable drawable is passed for both drawable arguments, so
            // loading and failure show the same picture.
            imageSlideViewHolder.bindImageSlide(imageUrl, R.drawable.imagenotavailable, R.drawable.imagenotavailable);

        }
    }


    /**
     * Appends four entries in a fixed order (scan, KYC upload, passbook, e-commerce), each pairing
     * a string-resource label with a drawable resource stored through setId, and returns the same
     * serviceItems list it filled.
     */
    private ArrayList<ListItem> buildServiceMenu() {

        currentItem = new ListItem();
        currentItem.setName(getResources().getString(R.string.scan));
        currentItem.setId(R.drawable.scan);
        serviceItems.add(currentItem);

        currentItem = new ListItem();
        currentItem.setName(getResources().getString(R.string.kyc_upload));
        currentItem.setId(R.drawable.ic_kyc);
        serviceItems.add(currentItem);

        currentItem = new ListItem();
        currentItem.setName(getResources().getString(R.string.passbook));
        currentItem.setId(R.drawable.ic_lastrecharge);
        serviceItems.add(currentItem);

        currentItem = new ListItem();
        currentItem.setName(getResources().getString(R.string.ecommerce));
        currentItem.setId(R.drawable.eccomerce);
        serviceItems.add(currentItem);

        return serviceItems;
    }

    /**
     * Appends the report entries for the current level into reportItems and returns that same
     * list; both branches end with nine entries, eight added inside the branch and one after it.
     */
    private ArrayList<ListItem> buildReportMenu() {


        // At or above the limit (e.g. userLevel 3 with levelLimit 2) gives the transaction-report
        // set; below it gives the member-ledger set.
        if (GlobalData.userLevel >= GlobalData.levelLimit) {
            currentItem = new ListItem();
            currentItem.setName(getResources().getString(R.string.trnreport));
            currentItem.setId(R.drawable.rechargereport);
            reportItems.add(currentItem);

            currentItem = new ListItem();
            currentItem.setName(getResources().getString(R.string.topuprcv));
            currentItem.setId(R.drawable.topureceivelist);
            reportItems.add(currentItem);

            currentItem = new ListItem();
            currentItem.setName(getResources().getString(R.string.lbl_myledger));
            currentItem.setId(R.drawable.ledger_report);
            reportItems.add(currentItem);

            currentItem = new ListItem();
            currentItem.setName(getResources().getString(R.string.lbl_memberdiscledger));
            currentItem.setId(R.drawable.discount_ledger);
            reportItems.add(currentItem);

            currentItem = new ListItem();
            currentItem.setName(getResources().getString(R.string.prod_ord_status));
            currentItem.setId(R.drawable.product_order);
            reportItems.add(currentItem);

            currentItem = new ListItem();
            currentItem.setName(getResources().getString(R.string.offlineservices));
            currentItem.setId(R.drawable.utilityreport);
            reportItems.add(currentItem);


            currentItem = new ListItem();
            currentItem.setName(getResources().getString(R.string.transactionstatus));
            currentItem.setId(R.drawable.trnstatus);
            reportItems.add(currentItem);

            currentItem = new ListItem();
            currentItem.setName(getResources().getString(R.string.ministatement));
            currentItem.setId(R.drawable.ic_lastrecharge);
            reportItems.add(currentItem);

            currentItem = new ListItem();
            currentItem.setName(getResources().getString(R.string.discount_matrix));
            currentItem.setId(R.drawable.ic_discount_matrix);

        } else {

            currentItem = new ListItem();
            currentItem.setName(getResources().getString(R.string.lbl_myledger));
            currentItem.setId(R.drawable.ledger_report);
            reportItems.add(currentItem);

            currentItem = new ListItem();
            currentItem.setName(getResources().getString(R.string.topuprcv));
            currentItem.setId(R.drawable.topureceivelist);
            reportItems.add(currentItem);

            currentItem = new ListItem();
            currentItem.setName(getResources().getString(R.string.lbl_memberledger));
            currentItem.setId(R.drawable.memberledger);
            reportItems.add(currentItem);

            currentItem = new ListItem();
            currentItem.setName(getResources().getString(R.string.lbl_memberlst));
            currentItem.setId(R.drawable.memberlist);
            reportItems.add(currentItem);

            currentItem = new ListItem();
            currentItem.setName(getResources().getString(R.string.moutstanding));
            currentItem.setId(R.drawable.member_outstanding);
            reportItems.add(currentItem);

            currentItem = new ListItem();
            currentItem.setName(getResources().getString(R.string.topuplist));
            currentItem.setId(R.drawable.topuplist);
            reportItems.add(currentItem);

            currentItem = new ListItem();
            currentItem.setName(getResources().getString(R.string.discount_matrix));
            currentItem.setId(R.drawable.ic_discount_matrix);
            reportItems.add(currentItem);

            currentItem = new ListItem();
            currentItem.setName(getResources().getString(R.string.lbl_memberdiscledger));
            currentItem.setId(R.drawable.discount_ledger);
            reportItems.add(currentItem);

            currentItem = new ListItem();
            currentItem.setName(getResources().getString(R.string.transactionstatus));
            currentItem.setId(R.drawable.trnstatus);

        }

        // the last item of either branch is added here
        reportItems.add(currentItem);
        return reportItems;
    }


    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_home, container, false);
        ((AppCompatActivity) getActivity()).getSupportActionBar();


        // Every lookup assumes fragment_home contains these ids; a missing id yields null and
        // fails later when that view is used.
        homeRecycler = (RecyclerView) rootView.findViewById(R.id.home_recycler_view);
        bankingRecycler = (RecyclerView) rootView.findViewById(R.id.banking_recycler_view);
        travelRecycler = (RecyclerView) rootView.findViewById(R.id.trvel_recycler_view);
        reportRecycler = (RecyclerView) rootView.findViewById(R.id.report_recycler_view);
        serviceRecycler = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        bankingContainer = (LinearLayout) rootView.findViewById(R.id.ly_banking);
        ViewPager viewPager = (ViewPager) rootView.findViewById(R.id.vpslider);

        bankingTitle = (TextView) rootView.findViewById(R.id.text);
        utilityRecycler = (RecyclerView) rootView.findViewById(R.id.utility_recycler_view);
        otherLayout = (RelativeLayout) rootView.findViewById(R.id.rlother);
        RelativeLayout recharge_layout = (RelativeLayout) rootView.findViewById(R.id.rl_rechargebill);
        utilityLayout = (RelativeLayout) rootView.findViewById(R.id.rl_utlity);
        bankingLayout = (RelativeLayout) rootView.findViewById(R.id.rlbanking);
        travelLayout = (RelativeLayout) rootView.findViewById(R.id.rl_travellist);


        // Slider.init must run before the Slider view is configured; it supplies the image loader
        // built from BannerSliderHelper.
        Slider.init(new BannerSliderHelper(getContext()));
        Slider bSlider = (Slider) rootView.findViewById(R.id.banner_slider1);
        bSlider.setIndicatorStyle(2);
        bSlider.setAdapter(new HomeBannerAdapter());
        // Starts on the first banner, position 0.
        bSlider.setSelectedSlide(0);


    // Must be set before buildReportMenu runs, since the builder appends to this field; without it
    // the first add throws NullPointerException.
    reportItems = new ArrayList<>();

        // Reassigns the same list object the builder filled.
        reportItems = buildReportMenu();

        com.galtalor.adapter.ServiceGridAdapter reportAdapter = new com.galtalor.adapter.ServiceGridAdapter(getContext(), reportItems);
        // Three columns: the nine report entries lay out as three rows of three.
        reportRecycler.setLayoutManager(new GridLayoutManager(getContext(), 3));
        reportRecycler.setItemAnimator(new DefaultItemAnimator());
        reportRecycler.setAdapter(reportAdapter);

        // Same precondition as reportItems: buildServiceMenu appends to this field.
        serviceItems= new ArrayList<>();

        serviceItems= buildServiceMenu();

        com.galtalor.adapter.ServiceGridAdapter serviceAdapter = new com.galtalor.adapter.ServiceGridAdapter(getContext(), serviceItems);
        // Four columns, so the four service entries fill one row.
        serviceRecycler.setLayoutManager(new GridLayoutManager(getContext(), 4));
        serviceRecycler.setItemAnimator(new DefaultItemAnimator());
        serviceRecycler.setAdapter(serviceAdapter);

        // Users at or above the limit get banking, utility and travel grids fed directly from
        // GlobalData lists.
        if(GlobalData.userLevel >= GlobalData.levelLimit) {
            // If any of the four GlobalData menus is null, LoginPage.buildMaps and then loadMenus
            // are called before the lists are handed to adapters.
            if (GlobalData.homeMenu == null || GlobalData.bankingMenu == null || GlobalData.utilityMenu == null || GlobalData.travelMenu == null) {
                LoginPage.buildMaps();
                LoginPage.loadMenus();
            }

                com.galtalor.adapter.ServiceGridAdapter bMAdapter = new com.galtalor.adapter.ServiceGridAdapter(getContext(), GlobalData.bankingMenu);
                bankingRecycler.setLayoutManager(new GridLayoutManager(getContext(), 4));
                bankingRecycler.setItemAnimator(new DefaultItemAnimator());
                bankingRecycler.setAdapter(bMAdapter);
                // The title is made visible only in this branch and hidden in the other.
                bankingTitle.setVisibility(View.VISIBLE);


                com.galtalor.adapter.ServiceGridAdapter uMAdapter = new com.galtalor.adapter.ServiceGridAdapter(getContext(), GlobalData.utilityMenu);
                utilityRecycler.setLayoutManager(new GridLayoutManager(getContext(), 4));
                utilityRecycler.setItemAnimator(new DefaultItemAnimator());
                utilityRecycler.setAdapter(uMAdapter);

                com.galtalor.adapter.ServiceGridAdapter tMAdapter = new com.galtalor.adapter.ServiceGridAdapter(getContext(), GlobalData.travelMenu);
                travelRecycler.setLayoutManager(new GridLayoutManager(getContext(), 4));
                travelRecycler.setItemAnimator(new DefaultItemAnimator());
                travelRecycler.setAdapter(tMAdapter);

        } else {
            // Below the limit, every extra section and the banking container are hidden, so their
            // grids are never given adapters.
            otherLayout.setVisibility(View.GONE);
            utilityLayout.setVisibility(View.GONE);
            bankingLayout.setVisibility(View.GONE);
            travelLayout.setVisibility(View.GONE);
            bankingContainer.setVisibility(View.GONE);
            // Only homeMenu is checked here because it is the only GlobalData list read after this
            // branch.
            if (GlobalData.homeMenu == null) {
                LoginPage.buildMaps();
                LoginPage.loadMenus();
            }

            bankingTitle.setVisibility(View.GONE);
        }

        // The home grid is built for every level, after either branch has had the chance to load
        // homeMenu.
        com.galtalor.adapter.ServiceGridAdapter mAdapter = new com.galtalor.adapter.ServiceGridAdapter(getContext(), GlobalData.homeMenu);
        homeRecycler.setLayoutManager(new GridLayoutManager(getContext(), 4));
        homeRecycler.setItemAnimator(new DefaultItemAnimator());
        homeRecycler.setAdapter(mAdapter);

        return rootView;
    }




    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        // Only the notification view's id is handled; clicks from any other view do nothing.
        int id = v.getId();
        if (id == R.id.notification) {
            Intent intent = new Intent(getActivity(), NotificationList.class);
            startActivity(intent);
            // Called right after startActivity so the slide-in and slide-out animations apply to
            // this transition.
            getActivity().overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
        }
    }
}
