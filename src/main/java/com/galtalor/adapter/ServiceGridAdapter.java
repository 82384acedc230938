/*
 * Fills a grid of service tiles from a list of ListItem entries and turns a tap on a tile into
 * navigation. Each tile shows the item's name and a drawable picked by its id. The click handler
 * compares that name with localized string resources in a fixed order. Depending on the match, it
 * starts an Activity, opens a dialog, hands off to another module or to the host, or sends a
 * network request whose listener navigates on success. Most paths that leave the screen start the
 * new page, apply the right-in/left-out slide and finish the host, so the context passed in must
 * be an Activity. Two private loaders wrap the outstanding and top-up list requests: each checks
 * connectivity first and reads the result status from UserSession.
 */
package com.galtalor.adapter;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.BasePage;
import com.norvalia.async.LastRechargeRequest;
import com.norvalia.interfaces.LastRechargeListener;
import com.norvalia.model.LastRechargeItem;
import com.norvalia.model.ListItem;
import com.norvalia.beans.MemberOutstandingItem;
import com.norvalia.beans.TopupRequestItem;
import com.norvalia.model.UserSession;
import com.norvalia.listeners.MemberOutstandingListener;
import com.norvalia.listeners.TopupRequestListListener;
import com.norvalia.requests.MemberOutstandingRequest;
import com.norvalia.requests.TopupRequestListRequest;
import com.ecommerce.modulelib.EcommerceLauncher;
import com.galtalor.DTHActivation_connection;
import com.galtalor.DiscountMatrix;
import com.galtalor.HDFCQRCode;
import com.galtalor.HomePage;
import com.galtalor.LastRecharge;
import com.galtalor.LowBalanceMemList;
import com.galtalor.MemberDiscLedgerReportInput;
import com.galtalor.MemberLedger;
import com.galtalor.MemberList;
import com.galtalor.MemberOutstanding;
import com.galtalor.MyLedger;
import com.galtalor.New_KYCUpload;
import com.galtalor.NotificationList;
import com.galtalor.OperatorGrid;
import com.galtalor.Prepaid_Activity;
import com.galtalor.R;
import com.galtalor.RedeemDialog;
import com.galtalor.Registration;
import com.galtalor.TopupList;
import com.galtalor.TopupReceiveList;
import com.galtalor.TopupRequest;
import com.galtalor.TopupRequestList;
import com.galtalor.TopupTransferFirst;
import com.galtalor.TransactionReportInput;
import com.galtalor.TransactionStatus;
import com.galtalor.Utlityservice_report;
import com.galtalor.Utility_operator;
import com.galtalor.VoucherEntry;
import com.galtalor.VoucherReportsInput;
import com.galtalor.WalletTransfer;
import com.galtalor.crash.CrashHandler;
import com.galtalor.memberdebit;
import com.galtalor.listener.HomeNavigator;

import thirdparty.crash.report.ErrorLogger;
import thirdparty.permission.request.builder.PermissionRequestBuilder;
import thirdparty.permission.request.types.PermissionType;

import java.util.ArrayList;

/**
 * RecyclerView adapter that binds one tile per list entry; it keeps no selection or filter state,
 * so tile order is exactly list order.
 */
public class ServiceGridAdapter extends RecyclerView.Adapter<ServiceGridAdapter.ServiceViewHolder> {
    /**
     * Held as passed rather than copied, so getItemCount and the click lookup see any later change
     * the caller makes to this list; the grid only redraws after a RecyclerView notify call.
     */
    private ArrayList<ListItem> items;
    /**
     * Used for resources and for every navigation call. Most paths cast it to Activity and two
     * cast it to HomeNavigator or HomePage, so it must be the hosting Activity, not an application
     * context.
     */
    private Context context;

    /**
     * Stores both references as given, with no copy or check, so a null list only fails when the
     * grid first asks for its size.
     */
    public ServiceGridAdapter(Context context, ArrayList<ListItem> items) {
        this.context = context;
        this.items = items;
    }

    @NonNull
    @Override
    public ServiceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; using the parent's
        // context keeps the grid's theme on the inflated row.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.gridview_row, parent, false);
        return new ServiceViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ServiceViewHolder holder, int position) {
        ListItem item = items.get(position);
        // getName supplies both the visible title and the key the click handler matches on, so
        // changing a label resource changes which branch a tile reaches.
        holder.titleView.setText(item.getName());
        // getId() must return a drawable resource id, not a bitmap or URL.
        holder.iconView.setImageResource(item.getId());

        // A fresh listener is set on every bind, replacing the one from the row's earlier use, so
        // a recycled row never keeps an older item's action.
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the position at tap time instead of capturing the bound position, so
                // insertions or removals after binding still map the tap to the item now shown.
                String serviceName = items.get(holder.getAdapterPosition()).getName();

                // Each branch either assigns intent and falls through to the shared
                // start-and-finish at the end, or handles the tap itself and returns; branches are
                // tested top to bottom and the first equal title wins.
                Intent intent;
                // Matching is by exact text against the current locale's resource string, so a
                // tile title must equal one of these strings character for character or it falls
                // to the final Coming soon branch.
                if (serviceName.equals(context.getResources().getString(R.string.lbl_prepaid))) {
                    intent = new Intent(context, Prepaid_Activity.class);

                } else if (serviceName.equals(context.getResources().getString(R.string.lbl_dth))) {
                    intent = new Intent(context, OperatorGrid.class);
                    // DTH passes a literal TAG and no src or prefix, unlike the utility branches
                    // that follow.
                    intent.putExtra("TAG", "DTH");
                } else if (serviceName.equals(context.getResources().getString(R.string.liveservice))) {
                    ((HomeNavigator) context).onWalletSelected(0);
                    // The host handles this tile itself through HomeNavigator.onWalletSelected(0);
                    // nothing is started or finished here.
                    return;
                } else if (serviceName.equals(context.getResources().getString(R.string.lbl_electricity))) {
                    // Utility tiles open OperatorGrid with three extras: TAG is the visible label,
                    // src a service id read from resources, prefix a short fixed code. For the gas
                    // tile, TAG is the lbl_gas text, src the gasserviceid text and prefix is gas.
                    intent = new Intent(context, OperatorGrid.class);
                    intent.putExtra("TAG", context.getResources().getString(R.string.lbl_electricity));
                    intent.putExtra("src", context.getResources().getString(R.string.electricityserviceid));
                    intent.putExtra("prefix", "ele");
                } else if (serviceName.equals(context.getResources().getString(R.string.lbl_fastag))) {
                    intent = new Intent(context, OperatorGrid.class);
                    intent.putExtra("TAG", context.getResources().getString(R.string.lbl_fastag));
                    intent.putExtra("src", context.getResources().getString(R.string.fastagserid));
                    intent.putExtra("prefix", "os");
                } else if (serviceName.equals(context.getResources().getString(R.string.lbl_gas))) {
                    intent = new Intent(context, OperatorGrid.class);
                    intent.putExtra("TAG", context.getResources().getString(R.string.lbl_gas));
                    intent.putExtra("src", context.getResources().getString(R.string.gasserviceid));
                    intent.putExtra("prefix", "gas");
                } else if (serviceName.equals(context.getResources().getString(R.string.lbl_insurance))) {
                    intent = new Intent(context, OperatorGrid.class);
                    intent.putExtra("TAG", context.getResources().getString(R.string.lbl_insurance));
                    intent.putExtra("src", context.getResources().getString(R.string.insuranceserviceid));
                    intent.putExtra("prefix", "ins");
                } else if (serviceName.equals(context.getResources().getString(R.string.lbl_lpggas))) {
                    intent = new Intent(context, OperatorGrid.class);
                    intent.putExtra("TAG", context.getResources().getString(R.string.lbl_lpggas));
                    intent.putExtra("src", context.getResources().getString(R.string.lpggasserid));
                    intent.putExtra("prefix", "lpg");
                } else if (serviceName.equals(context.getResources().getString(R.string.lbl_emicollection))) {
                    intent = new Intent(context, OperatorGrid.class);
                    intent.putExtra("TAG", context.getResources().getString(R.string.lbl_emicollection));
                    intent.putExtra("src", context.getResources().getString(R.string.emiserviceid));
                    intent.putExtra("prefix", "emi");
                } else if (serviceName.equals(context.getResources().getString(R.string.lbl_otherutility))) {
                    intent = new Intent(context, OperatorGrid.class);
                    intent.putExtra("TAG", context.getResources().getString(R.string.lbl_otherutility));
                    intent.putExtra("src", context.getResources().getString(R.string.otherserviceid));
                    intent.putExtra("prefix", "ot");
                } else if (serviceName.equals(context.getResources().getString(R.string.lbl_postpaid))) {
                    // Postpaid sets TAG and src but no prefix extra.
                    intent = new Intent(context, OperatorGrid.class);
                    intent.putExtra("TAG", context.getResources().getString(R.string.lbl_postpaid));
                    intent.putExtra("src", context.getResources().getString(R.string.postpaidserviceid));
                } else if (serviceName.equals(context.getResources().getString(R.string.dth_activation))) {
                    intent = new Intent(context, DTHActivation_connection.class);
                } else if (serviceName.equals(context.getResources().getString(R.string.ecommerce))) {
                    // Hands the Activity to the e-commerce module and returns, so this screen is
                    // not finished.
                    EcommerceLauncher.openEcommerce((Activity) context);
                    return;
                } else if (serviceName.equals(context.getResources().getString(R.string.scan))) {
                    intent = new Intent(context, HDFCQRCode.class);
                } else if (serviceName.equals(context.getResources().getString(R.string.kyc_upload))) {
                    intent = new Intent(context, New_KYCUpload.class);
                } else if (serviceName.equals(context.getResources().getString(R.string.passbook))) {
                    // The try covers the whole request setup; on failure the exception is printed
                    // and logged, and a CrashHandler is installed before the branch returns.
                    try {
                        // When offline, no request is sent and only the check-internet alert is
                        // shown.
                        if (BasePage.isNetworkConnected(context)) {
                            // The trailing strings are the response field names given to the
                            // request, and execute names the server method; the result arrives
                            // later in onResult.
                            new LastRechargeRequest(context, new LastRechargeListener() {
                                @Override
                                public void onResult(ArrayList<LastRechargeItem> lastrecharge_list) {
                                    // Success is judged from the status code held in UserSession,
                                    // not from the returned list; "0" opens the report page.
                                    if (UserSession.getStatusCode().equals("0")) {
                                        Intent intent = new Intent(context, LastRecharge.class);
                                        // LastRecharge receives returnPage report, and this page
                                        // is finished after the slide.
                                        intent.putExtra("returnPage", "report");
                                        ((Activity) context).startActivity(intent);
                                        ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                                        ((Activity) context).finish();

                                    } else {
                                        // Any other code shows the session's status message as an
                                        // error alert and stays on this screen.
                                        BasePage.showAlert(context, UserSession.getStatusMessage(), R.drawable.error);
                                    }
                                }
                            }, "TRNNO", "SERNAME", "CUSTNO", "AMT", "STATUS", "TRNDATE", "OPRID", "STATUSMSG", "SERID", "SERTYPE").execute("GetLastRecharge");
                        } else {
                            BasePage.showAlert(context, context.getResources().getString(R.string.checkinternet), R.drawable.error);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ErrorLogger.logError(e);
                        // The default uncaught-exception handler is process-wide, so installing it
                        // here affects every thread from then on, not only this tap.
                        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(context));
                    }
                    // Returns in every case, since any navigation happens inside the listener.
                    return;
                } else if (serviceName.equals(context.getResources().getString(R.string.notification_txt))) {
                    intent = new Intent(context, NotificationList.class);
                } else if (serviceName.equals(context.getResources().getString(R.string.prod_ord_status))) {
                    // Opens order status in the e-commerce module and leaves this screen open.
                    EcommerceLauncher.openOrderStatus((Activity) context);
                    return;
                } else if (serviceName.equals(context.getResources().getString(R.string.topuprequest))) {
                    intent = new Intent(context, TopupRequest.class);
                } else if (serviceName.equals(context.getResources().getString(R.string.aeps))) {
                    // AEPS opens through HomePage's location-permission callback: with the location
                    // known it asks for the access key and starts NPHomePage.
                    PermissionRequestBuilder.newBuilder().withActivity((Activity) context).withListener((HomePage) context)
                            .withPermission(PermissionType.LOCATION).build().request();
                    // Returns without finishing, since the host must stay open to receive the
                    // permission result; the listener cast means this tile only works when the
                    // host is a HomePage.
                    return;
                } else if (serviceName.equals(context.getResources().getString(R.string.mtransfer)) || serviceName.equals(context.getResources().getString(R.string.pancardno)) || serviceName.equals(context.getResources().getString(R.string.addmoney))) {
                    // These three titles share one placeholder toast and never navigate.
                    Toast.makeText(context, "Coming soon", Toast.LENGTH_SHORT).show();
                    return;
                } else if (serviceName.equals(context.getResources().getString(R.string.redeem))) {
                    // The dialog is shown over this screen under the tag dialog, and the screen
                    // stays open.
                    FragmentManager fm = ((Activity) context).getFragmentManager();
                    RedeemDialog alertDialog = new RedeemDialog();
                    alertDialog.show(fm, "dialog");
                    return;
                } else if (serviceName.equals(context.getResources().getString(R.string.lbl_helthinsurance))) {
                    // Health insurance and the following branches down to loan instalment send
                    // only TAG and src, with no prefix.
                    intent = new Intent(context, OperatorGrid.class);
                    intent.putExtra("TAG", context.getResources().getString(R.string.lbl_helthinsurance));
                    intent.putExtra("src", context.getResources().getString(R.string.helthinsserid));
                } else if (serviceName.equals(context.getResources().getString(R.string.lbl_insurance))) {
                    intent = new Intent(context, OperatorGrid.class);
                    intent.putExtra("TAG", context.getResources().getString(R.string.lbl_insurance));
                    intent.putExtra("src", context.getResources().getString(R.string.insuranceserviceid));
                } else if (serviceName.equals(context.getResources().getString(R.string.lbl_lifeinsurance))) {
                    intent = new Intent(context, OperatorGrid.class);
                    intent.putExtra("TAG", context.getResources().getString(R.string.lbl_lifeinsurance));
                    intent.putExtra("src", context.getResources().getString(R.string.lifeinsurance));
                } else if (serviceName.equals(context.getResources().getString(R.string.lbl_municipaltax))) {
                    intent = new Intent(context, OperatorGrid.class);
                    intent.putExtra("TAG", context.getResources().getString(R.string.lbl_municipaltax));
                    intent.putExtra("src", context.getResources().getString(R.string.municipantax));
                } else if (serviceName.equals(context.getResources().getString(R.string.lbl_hospital))) {
                    intent = new Intent(context, OperatorGrid.class);
                    intent.putExtra("TAG", context.getResources().getString(R.string.lbl_hospital));
                    intent.putExtra("src", context.getResources().getString(R.string.hospitalserid));
                } else if (serviceName.equals(context.getResources().getString(R.string.emicollection))) {
                    // emicollection is a different resource from lbl_emicollection above; it uses
                    // the same service id but sends no prefix.
                    intent = new Intent(context, OperatorGrid.class);
                    intent.putExtra("TAG", context.getResources().getString(R.string.emicollection));
                    intent.putExtra("src", context.getResources().getString(R.string.emiserviceid));
                } else if (serviceName.equals(context.getResources().getString(R.string.lab_loaninstall))) {
                    intent = new Intent(context, OperatorGrid.class);
                    intent.putExtra("TAG", context.getResources().getString(R.string.lab_loaninstall));
                    intent.putExtra("src", context.getResources().getString(R.string.loaninsallserid));
                } else if (serviceName.equals(context.getResources().getString(R.string.lbl_fastag))) {
                    intent = new Intent(context, OperatorGrid.class);
                    intent.putExtra("TAG", context.getResources().getString(R.string.lbl_fastag));
                    intent.putExtra("src", context.getResources().getString(R.string.otherserviceid));
                } else if (serviceName.equals(context.getResources().getString(R.string.lbl_otherutility))) {
                    intent = new Intent(context, OperatorGrid.class);
                    intent.putExtra("TAG", context.getResources().getString(R.string.lbl_otherutility));
                    intent.putExtra("src", context.getResources().getString(R.string.otherutilityid));
                } else if (serviceName.equals(context.getResources().getString(R.string.ministatement))) {
                    // Same flow as the passbook tile: a GetLastRecharge request with the same
                    // field names, opening LastRecharge with returnPage report when the status is
                    // "0".
                    try {
                        if (BasePage.isNetworkConnected(context)) {
                            new LastRechargeRequest(context, new LastRechargeListener() {
                                @Override
                                public void onResult(ArrayList<LastRechargeItem> lastrecharge_list) {
                                    // As with the passbook tile, success is read from UserSession
                                    // and the list argument is not consulted.
                                    if (UserSession.getStatusCode().equals("0")) {
                                        Intent intent = new Intent(context, LastRecharge.class);
                                        intent.putExtra("returnPage", "report");
                                        ((Activity) context).startActivity(intent);
                                        ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                                        ((Activity) context).finish();

                                    } else {
                                        BasePage.showAlert(context, UserSession.getStatusMessage(), R.drawable.error);
                                    }
                                }
                            }, "TRNNO", "SERNAME", "CUSTNO", "AMT", "STATUS", "TRNDATE", "OPRID", "STATUSMSG", "SERID", "SERTYPE").execute("GetLastRecharge");
                        } else {
                            BasePage.showAlert(context, context.getResources().getString(R.string.checkinternet), R.drawable.error);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ErrorLogger.logError(e);
                        // This installs the same process-wide crash handler as the passbook
                        // branch.
                        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(context));
                    }
                    return;
                } else if (serviceName.equals(context.getResources().getString(R.string.txt_wallet_transfer))) {
                    intent = new Intent(context, WalletTransfer.class);
                } else if (serviceName.equals(context.getResources().getString(R.string.transactionstatus))) {
                    intent = new Intent(context, TransactionStatus.class);
                } else if (serviceName.equals(context.getResources().getString(R.string.trnreport))) {
                    intent = new Intent(context, TransactionReportInput.class);
                } else if (serviceName.equals(context.getResources().getString(R.string.lbl_myledger))) {
                    intent = new Intent(context, MyLedger.class);
                } else if (serviceName.equals(context.getResources().getString(R.string.lbl_memberdiscledger))) {
                    intent = new Intent(context, MemberDiscLedgerReportInput.class);
                } else if (serviceName.equals(context.getResources().getString(R.string.topuplist))) {
                    intent = new Intent(context, TopupList.class);
                } else if (serviceName.equals(context.getResources().getString(R.string.lbl_memberlst))) {
                    intent = new Intent(context, MemberList.class);
                } else if (serviceName.equals(context.getResources().getString(R.string.topuprcv))) {
                    intent = new Intent(context, TopupReceiveList.class);
                } else if (serviceName.equals(context.getResources().getString(R.string.txt_mdebit))) {
                    intent = new Intent(context, memberdebit.class);
                } else if (serviceName.equals(context.getResources().getString(R.string.discount_matrix))) {
                    intent = new Intent(context, DiscountMatrix.class);
                    // Discount matrix is started here with type "0" and returns, instead of using
                    // the shared exit at the end; the visible effect is the same slide and finish.
                    intent.putExtra("type", "0");
                    ((Activity) context).startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    ((Activity) context).finish();
                    return;
                } else if (serviceName.equals(context.getString(R.string.offlineservices))) {
                    try {
                        // The tapped title itself is passed as TAG to Utility_operator.
                        intent = new Intent(context, Utility_operator.class).putExtra("TAG", serviceName);
                        ((Activity) context).startActivity(intent);
                        ((Activity) context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                        ((Activity) context).finish();
                    } catch (ActivityNotFoundException e) {
                        // Only a missing Activity is caught here: it is logged and a generic error
                        // alert is shown, and this screen stays open because finish is never
                        // reached.
                        e.printStackTrace();
                        ErrorLogger.logError(e);
                        BasePage.showAlert(context, context.getString(R.string.error_occured), R.drawable.error);
                    }
                    return;
                } else if (serviceName.equals(context.getResources().getString(R.string.lbl_memberledger))) {
                    intent = new Intent(context, MemberLedger.class);
                } else if (serviceName.equals(context.getResources().getString(R.string.moutstanding))) {
                    // Passes 1 as the request's numeric argument; the move to MemberOutstanding
                    // happens in the loader's listener if the status is "0".
                    loadMemberOutstanding(context, 1);
                    return;
                } else if (serviceName.equals(context.getResources().getString(R.string.txt_Registration))) {
                    intent = new Intent(context, Registration.class);
                } else if (serviceName.equals(context.getResources().getString(R.string.txt_topup))) {
                    intent = new Intent(context, TopupTransferFirst.class);
                } else if (serviceName.equals(context.getResources().getString(R.string.txt_voucher))) {
                    intent = new Intent(context, VoucherEntry.class);
                } else if (serviceName.equals(context.getResources().getString(R.string.trnstatus))) {
                    intent = new Intent(context, TransactionStatus.class);
                } else if (serviceName.equals(context.getResources().getString(R.string.txt_vouchersummary))) {
                    intent = new Intent(context, VoucherReportsInput.class);
                    // activity_name Homepage is passed to the voucher report input.
                    intent.putExtra("activity_name", "Homepage");
                } else if (serviceName.equals(context.getResources().getString(R.string.txt_mdebit))) {
                    intent = new Intent(context, memberdebit.class);
                } else if (serviceName.equalsIgnoreCase(context.getResources().getString(R.string.topuprequestlist))) {
                    // This is the only title compared ignoring case; on success the loader opens
                    // the list and finishes this screen.
                    loadTopupRequests(context);
                    return;
                } else if (serviceName.equals(context.getResources().getString(R.string.txt_lowbalmemlist))) {
                    intent = new Intent(context, LowBalanceMemList.class);
                } else {
                    // Any unmatched title lands here, so a new tile needs its own branch above or
                    // it only shows this toast.
                    Toast.makeText(context, "Coming soon", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Shared exit for branches that set intent: start the page, apply the slide, then
                // finish so Back does not return to this grid.
                context.startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.pull_in_right,
                        R.anim.push_out_left);
                ((Activity) context).finish();
            }
        });
    }

    @Override
    public int getItemCount() {
        // Reads the shared list's size each time RecyclerView asks, so it follows any change made
        // to the list.
        return items.size();
    }

    /**
     * Looks up the title, icon and row views once per inflated row, so binding does not repeat
     * findViewById calls.
     */
    static class ServiceViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        ImageView iconView;
        View rootView;

        ServiceViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.item_text);
            iconView = itemView.findViewById(R.id.item_image);
            // The whole row is the click target, not just the icon or the text.
            rootView = itemView;
        }

    }

    /**
     * Sends a GetMemberOutstanding request after a connectivity check. On status "0" it opens
     * MemberOutstanding and finishes this screen; otherwise it shows the session's status message.
     * The parameter context shadows the field: the listener uses the parameter for the intent and
     * alert and the field for starting and finishing, which are the same object for the only call
     * shown.
     */
    private void loadMemberOutstanding(Context context, int i)
    {
        if (BasePage.isNetworkConnected(context)) {

            // After the listener come an empty string, the numeric i, then the response field
            // names for the outstanding rows.
            MemberOutstandingRequest outstandingRequest = new MemberOutstandingRequest(context, new MemberOutstandingListener() {
                @Override
                public void onResult(ArrayList<MemberOutstandingItem> member_outstanding_list) {
                    // As in the tile handlers, success comes from UserSession's status code, not
                    // from the returned list.
                    if (UserSession.getStatusCode().equals("0")) {
                        Intent intent = new Intent(context, MemberOutstanding.class);
                        ((Activity)ServiceGridAdapter.this.context).startActivity(intent);
                        ((Activity) ServiceGridAdapter.this.context).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                        ((Activity) ServiceGridAdapter.this.context).finish();
                    } else {
                        BasePage.showAlert(context, UserSession.getStatusMessage(), R.drawable.error);
                    }
                }
            }, "", i, "MEMBERID", "MEMBERCODE", "FIRMNAME", "REFILL", "RECEIVED", "DEBIT", "OUTSTANDING");
            outstandingRequest.sendRequest("GetMemberOutstanding");

        } else {
            // Offline, the alert text comes from the field context while the alert itself uses the
            // parameter.
            BasePage.showAlert(context, ServiceGridAdapter.this.context.getResources().getString(R.string.checkinternet),R.drawable.error);
        }
    }

    /**
     * Fetches the top-up request list and opens TopupRequestList on status "0". Exceptions are
     * printed and logged only; no crash handler is installed, unlike the tile handlers.
     */
    private void loadTopupRequests(Context context) {
        try {
            if (BasePage.isNetworkConnected(context)) {

                // The trailing strings are the response field names for the top-up list rows.
                TopupRequestListRequest topupListRequest = new TopupRequestListRequest(context, new TopupRequestListListener() {
                    @Override
                    public void onResult(ArrayList<TopupRequestItem> topuprequest_list) {
                        if (UserSession.getStatusCode().equals("0")) {
                            Intent intent = new Intent(context, TopupRequestList.class);
                            // This path starts and finishes without overridePendingTransition, so
                            // it uses the default animation instead of the slide the other paths
                            // apply.
                            ServiceGridAdapter.this.context.startActivity(intent);
                            ((Activity) ServiceGridAdapter.this.context).finish();
                        } else {
                            // A non-zero status shows the session's message and leaves this screen
                            // open.
                            BasePage.showAlert(context, UserSession.getStatusMessage(), R.drawable.error);
                        }
                    }
                }, "FIRMNAME", "ORDERID", "ORDERAMT", "MEMBERCODE", "TOPUPAMT", "BANKNAME", "PAYMENTMODE", "DISCPER", "DISCRS", "ORDERDATE", "WT", "WTN");
                // Names the server method for the top-up list; the listener above runs when the
                // response arrives.
                topupListRequest.sendRequest("GetTopupRequestList");

            } else {
                BasePage.showAlert(context, context.getResources().getString(R.string.checkinternet), R.drawable.error);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            ErrorLogger.logError(ex);
        }
    }
}
