/*
 * Shows the details of one business, whose ID arrives in the launching intent, and lets the user
 * act on it. onCreate builds the Wallet client, binds the views, reads the intent extras and takes
 * a GPS fix, then requests the details. The response is parsed into Model_BusinessDetails objects
 * and SetBusinessDetailsView fills the views, the map, the rating bars and the rows of related
 * categories. Taps read the loaded model, and the wishlist and favourite toggles keep their state
 * in isWishList, isFavourited and the IDs stored on the model. Payment runs from an amount dialog
 * to a bottom sheet, then a Wallet readiness check, a buy-button fragment, a masked-wallet result
 * and the confirm screen. The check-in and user-image screens report back through
 * onActivityResult, which reloads the details.
 */
package com.zallevik.app.view;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.BooleanResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.wallet.MaskedWallet;
import com.google.android.gms.wallet.MaskedWalletRequest;
import com.google.android.gms.wallet.Wallet;
import com.google.android.gms.wallet.WalletConstants;
import com.google.android.gms.wallet.fragment.SupportWalletFragment;
import com.google.android.gms.wallet.fragment.WalletFragmentInitParams;
import com.google.android.gms.wallet.fragment.WalletFragmentMode;
import com.google.android.gms.wallet.fragment.WalletFragmentOptions;
import com.google.android.gms.wallet.fragment.WalletFragmentStyle;
import com.zallevik.app.R;
import com.zallevik.app.adapter.AdptUserImages;
import com.zallevik.app.adapter.AdptViewPager;
import com.zallevik.app.androidpay.WalletUtil;
import com.zallevik.app.database.Tbl_Add_Card_Info;
import com.zallevik.app.interfaceimpl.OnUserImageClickListener;
import com.zallevik.app.location.GPSTracker;
import com.zallevik.app.model.Model_BusinessDetails;
import com.zallevik.app.model.Model_Business_Category;
import com.zallevik.app.model.Model_Business_Random_Category;
import com.zallevik.app.model.Model_Business_UserImages;
import com.zallevik.app.model.Model_Card_Details;
import com.zallevik.app.mtplview.MtplTextView;
import com.zallevik.app.retrofit.APIParameters;
import com.zallevik.app.retrofit.JSONHelper;
import com.zallevik.app.session.LoginSession;
import com.zallevik.app.utils.CM;
import com.zallevik.app.utils.CV;
import com.zallevik.app.utils.MyGridView;
import com.zallevik.app.utils.WorkaroundMapFragment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import me.relex.circleindicator.CircleIndicator;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Acts as the click listener for its own views, as the tap callback of the user-image grid
 * adapter, as the failure listener that enableAutoManage needs, and as the map-ready callback of
 * the map fragment.
 */
public class ViewBusinessDetailsScreen extends AppCompatActivity implements View.OnClickListener,OnUserImageClickListener,GoogleApiClient.OnConnectionFailedListener,OnMapReadyCallback {
    MyGridView gridImagesList;
    RelativeLayout Rl_GetDirections,Rl_CheckIn,Rl_PayNow,Rl_VisitWebsite,Rl_MobileNumber,rlAddImageView,rlAddWishList,rlAddFavourite;
    CircleIndicator indicatorBusinessDetails;
    private AdptViewPager myViewPagerAdapter;
    /**
     * These start as empty strings, but onCreate overwrites them with the intent extras, which are
     * null when the caller did not send them. isGooglePlace and categoryId are sent again with
     * every details, wishlist and favourite request.
     */
    String BusinessID = "",isGooglePlace="",categoryId = "";
    /**
     * Stays null until the first details response is bound. Afterwards the add handlers write new
     * wishlist and favourite IDs into it, so it also holds the current list state that the remove
     * taps send back.
     */
    Model_BusinessDetails modelBusinessDetails;
    ScrollView scrollViewBusinessDetails;
    ViewPager viewPagerImages;
    ImageView imgExport,imgAdd;
    LinearLayout llWishFavView,llTryThisView;
    RatingBar ratingOverallRates,ratingGiveRates;
    MtplTextView tvBusinessName,tvPrice,tvBusinessCategory,tvBusinessStatus,tvAdress,tvDistance,tvBusinessDesc,toolbarTitle,
            tvRates,tvReviews,tvRateThisEstablishment,tvMobileNumber,tvAddWishList,tvAddFavourite;
    View viewBusinessDesc;
    Toolbar toolbar;
    View includeHeader;
    /**
     * These flags mirror whether the model holds a wishlist or favourite ID. onClick uses them to
     * choose between the add call and the remove call, and they change together with the button
     * labels.
     */
    boolean isWishList = false,isFavourited=false;
    GoogleMap googleMap;
    /**
     * The two permission request codes must differ, because onRequestPermissionsResult tells the
     * phone-call flow from the check-in flow by this code alone.
     */
    public static final int MULTIPLE_PERMISSIONS = 10;
    public static final int MULTIPLE_PERMISSIONS_CAMERA = 11;
    /**
     * CALL_PHONE is needed because the call dialog dials with ACTION_CALL and not just the dial
     * pad.
     */
    String[] permissions= new String[]{Manifest.permission.CALL_PHONE};
    /**
     * Check-in needs both of these granted before its screen opens.
     */
    String[] permissionsCamera= new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
    /**
     * These stay empty when GPSTracker cannot get a location, and they are sent unchanged as the
     * user's position in the details request.
     */
    String latitude = "";
    String longitude = "";
    GPSTracker gps;
    /**
     * A value of 0.00 means no coordinates, and onMapReady places no marker while either value is
     * still zero.
     */
    double lat = 0.00,lng = 0.00;
    /**
     * These request codes for startActivityForResult are switched on in onActivityResult, next to
     * REQUEST_CODE_MASKED_WALLET, so all three must stay distinct.
     */
    public static final int ACTIVITY_RESULTCODE_CHECK_IN = 101;
    public static final int ACTIVITY_RESULTCODE_USER_IMAGES = 102;
    LoginSession session;
    /**
     * Controls the payment sheet. Its peek height is set to 0 in init, so the collapsed state
     * leaves nothing visible.
     */
    BottomSheetBehavior bottomSheetBehavior;
    View bottomsheet,viewPaymentOptions;
    /**
     * Filled only by a RESULT_OK wallet result and then passed on to the confirm screen.
     */
    private MaskedWallet mMaskedWallet;
    /**
     * Given to the wallet fragment when it is initialised, so the masked wallet comes back through
     * onActivityResult under this code.
     */
    private static final int REQUEST_CODE_MASKED_WALLET = 1001;
    ArrayList<Model_Card_Details> card_details;
    private SupportWalletFragment mWalletFragment;
    GoogleApiClient mGoogleApiClient;
    /**
     * Saved when the amount dialog is confirmed and read again in onActivityResult, because the
     * wallet result arrives later and separately from the amount.
     */
    String amount = "";
    FrameLayout frameLayoutPayment;
    private Dialog mBottomSheetDialog;

    /**
     * The order of steps matters here. The client must exist before onDestroy can release it, the
     * views must be bound before any response writes to them, and the GPS fix must be read before
     * the request, because the coordinates are request parameters.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_business_details_screen);
        CM.ChangeStatusBarColor(ViewBusinessDetailsScreen.this);

        // Built first so that mGoogleApiClient is never null in onDestroy or in the readiness
        // check.
        InitializeGoogleAPIClient();
        init();
        // "ID" picks the business, "isGooglePlace" switches what the detail view shows, and
        // "categoryId" travels with the requests.
        BusinessID   = getIntent().getStringExtra("ID");
        isGooglePlace = getIntent().getStringExtra("isGooglePlace");
        categoryId = getIntent().getStringExtra("categoryId");
        Log.e("BusinessID :-->","BusinessID :-->" + BusinessID);
        Log.e("User ID :-->","User ID :-->" + CV.userID);
        Log.e("IS GOOGLE PLACE :-->","IS GOOGLE PLACE :-->" + isGooglePlace);
        Log.e("CATEGORY ID :-->","CATEGORY ID :-->" + categoryId);
        gps = new GPSTracker(ViewBusinessDetailsScreen.this);
        // Without a location fix, latitude and longitude stay empty strings and the request is
        // still sent.
        if (gps.canGetLocation()) {
            latitude = String.valueOf(gps.getLatitude());
            longitude = String.valueOf(gps.getLongitude());
        }
        // The call is asynchronous, so the screen shows nothing from the server until the callback
        // binds the data.
        CallBusinessDetailsAPI(isGooglePlace,categoryId);

    }
    /**
     * Binds every view that later code writes to and registers this activity as their click
     * listener. It must run before any response arrives, because SetBusinessDetailsView uses these
     * fields without null checks.
     */
    public void init() {
        includeHeader = findViewById(R.id.includeHeader);
        toolbar = includeHeader.findViewById(R.id.toolbar);
        toolbarTitle = includeHeader.findViewById(R.id.toolbar_textTitle);
        toolbarTitle.setText(getApplicationContext().getResources().getString(R.string.Toolbar_AppTitle));
        CM.SetToolBarTextIcon(toolbar, "", R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CM.finishActivity(ViewBusinessDetailsScreen.this);
            }
        });
        // This session decides at bind time whether the rating bar is editable; each click branch
        // checks login again for itself.
        session = new LoginSession(ViewBusinessDetailsScreen.this);
        scrollViewBusinessDetails = findViewById(R.id.scrollViewBusinessDetails);
        viewPagerImages = findViewById(R.id.viewPagerImages);
        imgAdd = findViewById(R.id.imgAdd);
        imgExport = findViewById(R.id.imgExport);
        imgExport.setOnClickListener(this);
        llWishFavView = findViewById(R.id.llWishFavView);
        llWishFavView.setOnClickListener(this);
        llTryThisView = findViewById(R.id.llTryThisView);
        llTryThisView.setOnClickListener(this);

        tvBusinessName =findViewById(R.id.tvBusinessName);
        tvPrice =findViewById(R.id.tvPrice);
        tvBusinessCategory =findViewById(R.id.tvBusinessCategory);
        tvBusinessStatus =findViewById(R.id.tvBusinessStatus);
        tvAdress =findViewById(R.id.tvAdress);
        tvDistance =findViewById(R.id.tvDistance);
        tvBusinessDesc =findViewById(R.id.tvBusinessDesc);
        viewBusinessDesc = findViewById(R.id.viewBusinessDesc);

        tvRates =findViewById(R.id.tvRates);
        tvReviews =findViewById(R.id.tvReviews);
        tvRateThisEstablishment =findViewById(R.id.tvRateThisEstablishment);
        tvMobileNumber =findViewById(R.id.tvMobileNumber);
        tvAddWishList =findViewById(R.id.tvAddWishList);
        tvAddFavourite =findViewById(R.id.tvAddFavourite);
        ratingOverallRates = findViewById(R.id.ratingOverallRates);
        ratingGiveRates = findViewById(R.id.ratingGiveRates);
        // A logged-in user can change the rating. A guest gets a display-only bar, and touching it
        // shows the login prompt. The touch listener returns false, so the event is not consumed.
        if(session.isUserLoggedIn()){
            ratingGiveRates.setIsIndicator(false);
        }else{
            ratingGiveRates.setIsIndicator(true);
            ratingGiveRates.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    CM.ShowLoginFirstDialog(ViewBusinessDetailsScreen.this);
                    return false;
                }
            });
        }

        Rl_GetDirections =findViewById(R.id.Rl_GetDirections);
        Rl_GetDirections.setOnClickListener(this);
        Rl_CheckIn =findViewById(R.id.Rl_CheckIn);
        Rl_CheckIn.setOnClickListener(this);
        Rl_PayNow =findViewById(R.id.Rl_PayNow);
        Rl_VisitWebsite =findViewById(R.id.Rl_VisitWebsite);
        Rl_VisitWebsite.setOnClickListener(this);
        Rl_MobileNumber =findViewById(R.id.Rl_MobileNumber);
        Rl_MobileNumber.setOnClickListener(this);
        rlAddImageView = findViewById(R.id.rlAddImageView);
        rlAddImageView.setOnClickListener(this);
        rlAddWishList = findViewById(R.id.rlAddWishList);
        rlAddWishList.setOnClickListener(this);
        rlAddFavourite = findViewById(R.id.rlAddFavourite);
        rlAddFavourite.setOnClickListener(this);
        Rl_PayNow.setOnClickListener(this);
        gridImagesList = findViewById(R.id.gridImagesList);
        bottomsheet=findViewById(R.id.item_bottomSheet);
        // Zero peek height means the payment sheet starts out of sight and shows only when some
        // code sets it to expanded.
        bottomSheetBehavior=BottomSheetBehavior.from(bottomsheet);
        bottomSheetBehavior.setPeekHeight(0);
    }

    /**
     * The marker position is read in onMapReady from the lat and lng fields, which the caller sets
     * just before this call, and not from the arguments.
     */
    private void initilizeMap(double lattitud,double longitud) {
        // The map is requested only while none has been delivered. Once onMapReady stores it,
        // later reloads skip this block.
        if (googleMap == null) {
            ((WorkaroundMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapBusinessDetails)).getMapAsync(this);
            // let the map take touch gestures away from the surrounding scroll view
            ((WorkaroundMapFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.mapBusinessDetails)).setListener(new WorkaroundMapFragment.OnTouchListener() {
                @Override
                public void onTouch() {
                    scrollViewBusinessDetails.requestDisallowInterceptTouchEvent(true);
                }
            });
        }
    }

    /**
     * Handles results from the check-in screen, the user-images screen and the wallet fragment.
     * The first two reload the details, and the wallet result leads on to the confirm screen.
     */
    @Override
    protected void onActivityResult(int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            case ACTIVITY_RESULTCODE_CHECK_IN:
                // The view is cleared first because SetBusinessDetailsView appends category rows
                // to it, so each reload would otherwise add a second set. Check-in reloads
                // whatever its result code was.
                llTryThisView.removeAllViews();
                CallBusinessDetailsAPI(isGooglePlace,categoryId);
                break;
            case ACTIVITY_RESULTCODE_USER_IMAGES:
                // Images reload only when the screen returned RESULT_OK together with a true
                // "isUpdated" extra; a missing intent or extra leaves the screen as it is.
                if(resultCode == RESULT_OK){
                    if(data != null){
                        boolean isUpdated = data.getBooleanExtra("isUpdated",false);
                        if(isUpdated){
                            llTryThisView.removeAllViews();
                            CallBusinessDetailsAPI(isGooglePlace,categoryId);
                        }
                    }
                }
                break;

            case REQUEST_CODE_MASKED_WALLET:
                // Stays -1 when no intent came back or the extra is missing, and in that case
                // handleError shows its general message.
                int errorCode = -1;
                if (data != null) {
                    errorCode = data.getIntExtra(WalletConstants.EXTRA_ERROR_CODE, -1);
                }

                switch (resultCode) {
                    case Activity.RESULT_OK:
                        // confirmPurchase receives the amount saved when the dialog was confirmed,
                        // together with the masked wallet stored on this line.
                        mMaskedWallet = data.getParcelableExtra(WalletConstants.EXTRA_MASKED_WALLET);
                        confirmPurchase(amount);
                        Toast.makeText(this, "Got Masked Wallet", Toast.LENGTH_SHORT).show();
                        break;
                    case Activity.RESULT_CANCELED:
                        Toast.makeText(this, "Cancelled.", Toast.LENGTH_SHORT).show();
                        break;
                    case WalletConstants.RESULT_ERROR:
                        handleError(errorCode);
                        break;
                    default:
                        // Do nothing.
                }
                // Because the peek height is 0, this hides the sheet whatever the wallet result was.
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                break;
        }
    }
    /**
     * Turns a Wallet error code into a long toast. The spending-limit code gets its own message
     * with the code put into it, and any other code, including -1 when no data came back, shows
     * the unavailable message followed by the code.
     */
    protected void handleError(int errorCode) {
        switch (errorCode) {
            case WalletConstants.ERROR_CODE_SPENDING_LIMIT_EXCEEDED:
                Toast.makeText(this,
                        getString(R.string.spending_limit_exceeded, errorCode),
                        Toast.LENGTH_LONG).show();
                break;
            default:
                // unrecoverable error
                Toast.makeText(this,
                        getString(R.string.google_wallet_unavailable) + "\n" +
                                getString(R.string.error_code, errorCode),
                        Toast.LENGTH_LONG).show();
                break;
        }
    }
    /**
     * The parameter hides the amount field. It starts the confirm screen with the stored masked
     * wallet, the amount text and the business ID, and this screen stays on the back stack.
     */
    private void confirmPurchase(String amount) {
        Intent intent=new Intent(ViewBusinessDetailsScreen.this,ViewConfirmAndroidPayScreen.class);
        intent.putExtra("EXTRA_MASKED_WALLET",mMaskedWallet);
        intent.putExtra(CV.PAY_AMOUNT,amount);
        intent.putExtra("businessID",BusinessID);
        startActivity(intent);
    }
    /**
     * Swaps the shared static selection list for an empty one each time this screen returns to the
     * foreground, so selections made on other screens start from nothing when the user comes back.
     */
    @Override
    protected void onResume() {
        super.onResume();
        CV.selectedImages = new ArrayList<>();
    }
    @Override
    public void onClick(View v) {
        // Most branches read modelBusinessDetails, so taps do nothing until the details have loaded.
        if(modelBusinessDetails == null){
            return;
        }
        switch (v.getId()){
            case R.id.Rl_GetDirections:
                // A business without coordinates has nothing to show on the map, so nothing opens.
                if(TextUtils.isEmpty(modelBusinessDetails.getLat()) || TextUtils.isEmpty(modelBusinessDetails.getLng())){
                    break;
                }
                // The coordinate strings are parsed into doubles for the map screen. This point is
                // reached only when both strings are non-empty.
                Intent intentMaps = new Intent(ViewBusinessDetailsScreen.this,ViewGoogleMapScreen.class);
                intentMaps.putExtra("LATITUDE",Double.parseDouble(modelBusinessDetails.getLat()));
                intentMaps.putExtra("LONGITUDE",Double.parseDouble(modelBusinessDetails.getLng()));
                CM.startActivity(intentMaps,ViewBusinessDetailsScreen.this);
                break;
            // Login is checked first, then permissions. If permissions are missing,
            // checkCameraPermissions has already opened the system request, and the check-in
            // screen opens later from onRequestPermissionsResult once all of them are granted.
            case R.id.Rl_CheckIn:
                if(session.isUserLoggedIn()){
                    if(checkCameraPermissions()){
                        Intent intent = new Intent(ViewBusinessDetailsScreen.this,ViewCheckInScreen.class);
                        intent.putExtra("BUSINESS_ID",modelBusinessDetails.getId());
                        CM.startActivityForResult(intent,ACTIVITY_RESULTCODE_CHECK_IN,ViewBusinessDetailsScreen.this);
                    }else{
                        CM.showPopupCommonValidation(ViewBusinessDetailsScreen.this, "No permission granted.", false);
                    }
                }else{
                    CM.ShowLoginFirstDialog(ViewBusinessDetailsScreen.this);
                }

                break;
            // Pay Now opens the payment-mode screen with the business ID and does not ask for an
            // amount here.
            case R.id.Rl_PayNow:
                if(session.isUserLoggedIn()){
                    Intent intent=new Intent(ViewBusinessDetailsScreen.this,ViewPaymentModeScreen.class);
                    intent.putExtra("ID",modelBusinessDetails.getId());
                    CM.startActivity(intent,ViewBusinessDetailsScreen.this);
                }else{
                    CM.ShowLoginFirstDialog(ViewBusinessDetailsScreen.this);
                }
                break;
            case R.id.Rl_VisitWebsite:
                // A business without a site has nothing to open.
                if(TextUtils.isEmpty(modelBusinessDetails.getSite_url())){
                    break;
                }
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(modelBusinessDetails.getSite_url()));
                startActivity(browserIntent);
                break;
            // If the permission is already granted, the dialog opens now. Otherwise it opens from
            // onRequestPermissionsResult after the user grants it.
            case R.id.Rl_MobileNumber:
                if (checkPermissions()) {
                    ShowCallOnMobileNumberDialog();
                }
                break;
            // The shared text is the name and the mobile number, one per line, with the first
            // gallery image URL added as a third line when the gallery is not empty. For example,
            // with two images it is "Name\nMobile\nurl-of-image-0".
            case R.id.imgExport:
                Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                String shareBody = (modelBusinessDetails.getModelBusinessImages().size() > 0) ? modelBusinessDetails.getName() + "\n"+modelBusinessDetails.getMobile() + "\n" + modelBusinessDetails.getModelBusinessImages().get(0).getImg_url() : modelBusinessDetails.getName()+"\n"+modelBusinessDetails.getMobile();
                shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
                startActivity(Intent.createChooser(shareIntent, "Share via"));
                break;
            // Toggles the panel that holds the wishlist and favourite buttons; the icon shows add
            // while the panel is closed and down while it is open.
            case R.id.rlAddImageView:
                if(session.isUserLoggedIn()){
                    if(llWishFavView.getVisibility() == View.VISIBLE){
                        imgAdd.setImageDrawable(getApplicationContext().getResources().getDrawable(R.drawable.ic_add));
                        CM.Collapse(llWishFavView);
                    }else{
                        imgAdd.setImageDrawable(getApplicationContext().getResources().getDrawable(R.drawable.ic_down));
                        CM.Expand(llWishFavView);
                    }
                }else{
                    CM.ShowLoginFirstDialog(ViewBusinessDetailsScreen.this);
                }
                break;
            // Removing sends the stored favourite ID. Adding sends the flag "0", while the
            // wishlist sends "1", and GetAddWishListOrFavData uses the same flag to decide which
            // ID to store.
            case R.id.rlAddFavourite:
                if(isFavourited){
                    CallRemoveWishListOrFavAPI(modelBusinessDetails.getFavId(),categoryId,isGooglePlace);
                }else{
                    CallAddWishListOrFavAPI("0",categoryId,isGooglePlace);
                }
                break;
            case R.id.rlAddWishList:
                if(isWishList){
                    CallRemoveWishListOrFavAPI(modelBusinessDetails.getWishId(),categoryId,isGooglePlace);
                }else{
                    CallAddWishListOrFavAPI("1",categoryId,isGooglePlace);
                }
                break;
        }
    }
    /**
     * Asks for an amount. Pay with an empty or blank field shows a validation popup and keeps the
     * dialog open. Otherwise the dialog closes, and 500 ms later the amount is saved, the payment
     * options are set up and the sheet expands.
     */
    private void enteramountDialogue() {
        final Dialog dialog = new Dialog(this);
        dialog.setCancelable(true);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.act_payment_dialogue);
        dialog.getWindow().getAttributes().width = ViewGroup.LayoutParams.MATCH_PARENT;
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        final EditText etamount = dialog.findViewById(R.id.etamount);
        CM.AddDecimalPointsRestriction(etamount);
        final Button payButton = dialog.findViewById(R.id.btnpay);
        Button notNowButton=dialog.findViewById(R.id.btnnotnow);
        payButton.setTransformationMethod(null);
        notNowButton.setTransformationMethod(null);
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(etamount.getText().toString().trim().length()==0){
                    CM.showPopupCommonValidation(ViewBusinessDetailsScreen.this, getResources().getString(R.string.str_amount_validation), false);
                } else{
                    dialog.dismiss();
                    // The Handler is created on the main thread, so the delayed block runs there
                    // and can touch the bottom sheet.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Saved in the field so that onActivityResult can hand it to
                            // confirmPurchase after the wallet returns.
                            amount = etamount.getText().toString().trim();
                            selectPaymentMethod(etamount.getText().toString().trim());
                            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                        }
                    },500);


                }
            }
        });
        notNowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
    /**
     * Looks up the sheet's views, starts the asynchronous Wallet readiness check and sets the
     * sheet's two actions. frameLayoutPayment must be assigned before the check, because its
     * callback makes that container visible.
     */
    public void selectPaymentMethod(final String amount){
        viewPaymentOptions=findViewById(R.id.lin_main);
        final TextView tvCreaditcard=viewPaymentOptions.findViewById(R.id.tvcreditcard);
        TextView tvCancel=viewPaymentOptions.findViewById(R.id.tvcancel);
        final LinearLayout lin_main=viewPaymentOptions.findViewById(R.id.lin_main);
        frameLayoutPayment=viewPaymentOptions.findViewById(R.id.checkout_fragment_container);
        ReadyToPayWithAndroidPay(amount);

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            }
        });
        // The card path hides the sheet and reads the saved cards from the local table. With at
        // least one card it opens the connect-card screen with flag "1", the business ID and the
        // amount. When the table returns null or an empty list, it opens the add-card screen
        // without the amount.
        tvCreaditcard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                card_details = new ArrayList<>();
                card_details = Tbl_Add_Card_Info.getData();
                if (card_details != null) {
                    if (card_details.size() > 0) {
                        Intent intent = new Intent(ViewBusinessDetailsScreen.this, ViewConnectCardScreen.class);
                        intent.putExtra(CV.IS_FROM_BUSINESS, "1");
                        intent.putExtra(CV.BUSINESS_ID, BusinessID);
                        intent.putExtra(CV.PAY_AMOUNT, amount);
                        startActivity(intent);
                        overridePendingTransition(R.anim.push_in_from_left,R.anim.push_out_to_right);
                    } else {
                        CM.startActivity(ViewBusinessDetailsScreen.this, ViewAddNewCardScreen.class);
                    }
                } else {
                    CM.startActivity(ViewBusinessDetailsScreen.this, ViewAddNewCardScreen.class);
                }

            }
        });
    }

    /**
     * Releases the client built in onCreate. stopAutoManage detaches it from this activity before
     * it is disconnected.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mGoogleApiClient.stopAutoManage(ViewBusinessDetailsScreen.this);
        mGoogleApiClient.disconnect();
    }
    /**
     * A thin entry point that hands the amount on to InitializeWallet.
     */
    public void ReadyToPayWithAndroidPay(final String pay_amount){
        InitializeWallet(pay_amount);
    }
    /**
     * Builds a client for the Wallet API in the production environment. enableAutoManage ties its
     * connection to this activity's lifecycle and sends connection failures to onConnectionFailed.
     */
    public void InitializeGoogleAPIClient(){
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addApi(Wallet.API, new Wallet.WalletOptions.Builder()
                        .setEnvironment(WalletConstants.ENVIRONMENT_PRODUCTION)
                        .build())
                .enableAutoManage(this, this)
                .build();
    }
    /**
     * Asks Wallet asynchronously whether the user can pay. The payment container is shown and the
     * buy fragment added only when the call succeeds and returns true. Every other outcome is only
     * logged, so the sheet then offers just the card path.
     */
    public void InitializeWallet(final String pay_amount){
        Wallet.Payments.isReadyToPay(mGoogleApiClient).setResultCallback(new ResultCallback<BooleanResult>() {
            @Override
            public void onResult(@NonNull BooleanResult booleanResult) {
                if (booleanResult.getStatus().isSuccess()) {
                    boolean isReadyToPay = booleanResult.getValue();
                    if (isReadyToPay) {
                        // Show Android Pay buttons and collect MaskedWallet
                        Log.e("booleanResult","isReadyToPay:true");
                        frameLayoutPayment.setVisibility(View.VISIBLE);
                        createAndAddWalletFragment(pay_amount);
                    } else {
                        Log.e("booleanResult","isReadyToPay:false:" + booleanResult.getStatus());
                    }
                } else {
                    // Error making isReadyToPay call
                    Log.e("booleanResult","isReadyToPay:" + booleanResult.getStatus());
                }
            }
        });
    }
    /**
     * Builds a buy-button wallet fragment, then a masked-wallet request from the amount and the
     * key string resource, and starts it with REQUEST_CODE_MASKED_WALLET. replace() leaves a
     * single fragment in the container even after repeated payment attempts.
     */
    private void createAndAddWalletFragment(String amount) {
        final WalletFragmentStyle walletFragmentStyle = new WalletFragmentStyle()
                .setBuyButtonText(5)
                .setBuyButtonAppearance(5)
                .setMaskedWalletDetailsLogoImageType(3)
                .setBuyButtonWidth(WalletFragmentStyle.Dimension.MATCH_PARENT);
        mWalletFragment = SupportWalletFragment.newInstance(
                WalletFragmentOptions.newBuilder()
                        .setEnvironment(WalletConstants.ENVIRONMENT_PRODUCTION)
                        .setFragmentStyle(walletFragmentStyle)
                        .setTheme(WalletConstants.THEME_LIGHT)
                        .setMode(WalletFragmentMode.BUY_BUTTON)
                        .build());
        final MaskedWalletRequest maskedWalletRequest = WalletUtil.createMaskedWalletRequest(
                amount, getString(R.string.stripe_publish_key), getApplicationContext());
        WalletFragmentInitParams.Builder startParamsBuilder = WalletFragmentInitParams.newBuilder()
                .setMaskedWalletRequest(maskedWalletRequest)
                .setMaskedWalletRequestCode(REQUEST_CODE_MASKED_WALLET);
        mWalletFragment.initialize(startParamsBuilder.build());
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.checkout_fragment_container, mWalletFragment)
                .commit();
    }
    /**
     * Checks each permission and collects the ones not granted. If any are missing, only those are
     * requested under MULTIPLE_PERMISSIONS_CAMERA and the method returns false. For example, with
     * camera granted and storage denied, it requests only storage. It returns true only when all
     * are already granted.
     */
    private boolean checkCameraPermissions() {
        int result;
        List<String> listPermissionsNeeded = new ArrayList<>();
        for (String p : permissionsCamera) {
            result = ContextCompat.checkSelfPermission(ViewBusinessDetailsScreen.this, p);
            if (result != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(p);
            }
        }
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]),MULTIPLE_PERMISSIONS_CAMERA);
            return false;
        }
        return true;
    }
    /**
     * Works the same way for the call permission, under the MULTIPLE_PERMISSIONS request code.
     */
    private boolean checkPermissions() {
        int result;
        List<String> listPermissionsNeeded = new ArrayList<>();
        for (String p : permissions) {
            result = ContextCompat.checkSelfPermission(ViewBusinessDetailsScreen.this, p);
            if (result != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(p);
            }
        }
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]),MULTIPLE_PERMISSIONS);
            return false;
        }
        return true;
    }
    /**
     * Finishes whichever action asked for permissions. The call flow checks only the first result
     * because it requested a single permission, and an empty result array, which an interrupted
     * request produces, counts as a denial.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,String permissions[], int[] grantResults){
        switch(requestCode){
            case MULTIPLE_PERMISSIONS:
                if (grantResults.length > 0 && grantResults[0]==PackageManager.PERMISSION_GRANTED) {
                    ShowCallOnMobileNumberDialog();
                } else {
                    CM.showPopupCommonValidation(ViewBusinessDetailsScreen.this,getApplicationContext().getResources().getString(R.string.strNeedPermissionMsg),false);
                }
                break;
            case MULTIPLE_PERMISSIONS_CAMERA:
                // Check-in needs every permission it asked for.
                boolean allGranted = grantResults.length > 0;
                for (int grantResult : grantResults) {
                    allGranted &= grantResult == PackageManager.PERMISSION_GRANTED;
                }
                if (allGranted) {
                    Intent intent = new Intent(ViewBusinessDetailsScreen.this, ViewCheckInScreen.class);
                    // The model is loaded at this point, because check-in permissions are
                    // requested only from onClick, after its null guard.
                    intent.putExtra("BUSINESS_ID", modelBusinessDetails.getId());
                    CM.startActivityForResult(intent, ACTIVITY_RESULTCODE_CHECK_IN, ViewBusinessDetailsScreen.this);
                } else {
                    CM.showPopupCommonValidation(ViewBusinessDetailsScreen.this,getApplicationContext().getResources().getString(R.string.strNeedPermissionMsg),false);
                }
                break;
        }
    }
    /**
     * Builds and shows a confirm dialog before placing a call. Both callers run on the main
     * thread, so runOnUiThread executes the block at once. The method returns the builder it used.
     */
    public AlertDialog.Builder ShowCallOnMobileNumberDialog(){
        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(ViewBusinessDetailsScreen.this);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                alertDialog.setTitle(getResources().getString(R.string.dialog_app_name));
                alertDialog.setMessage(getApplicationContext().getResources().getString(R.string.strCallMsg));
                alertDialog.setCancelable(false);
                alertDialog.setPositiveButton(getApplicationContext().getResources().getString(R.string.strCall),new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int which) {
                        try {
                            // ACTION_CALL dials directly and needs CALL_PHONE. If that permission
                            // is not held when the intent starts, startActivity throws a
                            // SecurityException, which is caught and printed.
                            Uri phnum = Uri.parse("tel://" + modelBusinessDetails.getMobile());
                            Intent myIntent = new Intent(Intent.ACTION_CALL, phnum);
                            myIntent.setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION|Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(myIntent);
                        } catch (SecurityException e) {
                            e.printStackTrace();
                        }
                    }
                });
                alertDialog.setNegativeButton(getApplicationContext().getResources().getString(R.string.strNotNow),new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int which) {
                        dialog.dismiss();
                    }
                });
                alertDialog.show();
            }
        });
        return alertDialog;
    }
    /**
     * Fetches this business's details together with the user's location. A non-200 code leaves
     * the screen unchanged; a failure hides the loader and says the network is unavailable.
     */
    public void CallBusinessDetailsAPI(String isGooglePlace,String CategoryId){
        // Every callback path dismisses the loader that this helper manages.
        final APIParameters apiParameters=new APIParameters(ViewBusinessDetailsScreen.this,true,false);
        Call<ResponseBody> serviceCall=apiParameters.BusinessDetailsParameters(BusinessID,latitude,longitude,ViewBusinessDetailsScreen.this,isGooglePlace,CategoryId);
        // Without a call object, nothing is sent and the screen keeps its current state.
        if(serviceCall==null){
            return;
        }
        // Retrofit on Android delivers these callbacks on the main thread, so the handlers can
        // update views directly.
        serviceCall.enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                apiParameters.DismissLoader();
                Log.e("Response :-->","Response code :-->" + response.code());
                // Only a 200 response is parsed; any other code is only logged.
                if(response.code() == 200){
                    GetBusinessDetailsData(response);
                }
            }
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                apiParameters.DismissLoader();
                CM.showPopupCommonValidation(ViewBusinessDetailsScreen.this, getString(R.string.msg_internet_unavailable_msg), false);
            }
        });
    }
    /**
     * Reads the body once and passes it to CM.GetAPIResponseStatus. A null result from that check,
     * a missing body or an IOException all end the method without changes. A non-empty parsed list
     * makes the content visible and binds it.
     */
    public void GetBusinessDetailsData(Response<ResponseBody> responseBody) {
        String responseString = null;
        try {
            if(responseBody.body() != null){
                responseString=CM.GetAPIResponseStatus(responseBody.body().string(),ViewBusinessDetailsScreen.this);
            }else{
                responseString = null;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        if(responseString==null){
            return;
        }else{
            ArrayList<Model_BusinessDetails> modelBusinessDetailses;
            modelBusinessDetailses =JSONHelper.parseBusinessDetailsResponse(responseString);
            if (modelBusinessDetailses != null && modelBusinessDetailses.size() > 0) {
                scrollViewBusinessDetails.setVisibility(View.VISIBLE);
                SetBusinessDetailsView(modelBusinessDetailses);
            }
        }
    }
    /**
     * Binds each parsed model in order, so every pass overwrites modelBusinessDetails and the
     * views and the last entry wins. Related-category rows, however, are appended on every pass.
     */
    public void SetBusinessDetailsView(ArrayList<Model_BusinessDetails> modelBusinessDetailses){
        for(int i = 0;i<modelBusinessDetailses.size();i++){
            modelBusinessDetails = modelBusinessDetailses.get(i);
            // The image pager, its indicator and the user-image grid each get new adapters on
            // every load.
            myViewPagerAdapter = new AdptViewPager(ViewBusinessDetailsScreen.this, modelBusinessDetails.getModelBusinessImages());
            viewPagerImages.setAdapter(myViewPagerAdapter);
            indicatorBusinessDetails = findViewById(R.id.indicatorBusinessDetails);
            indicatorBusinessDetails.setViewPager(viewPagerImages);
            AdptUserImages adptUserImages = new AdptUserImages(ViewBusinessDetailsScreen.this,modelBusinessDetails.getModelBusinessUserImages(),this);
            gridImagesList.setAdapter(adptUserImages);
            // An ID counts as absent when it is empty or the literal text "null". For example, a
            // favourite ID of "null" gives the add label with isFavourited false, and "9" gives
            // the remove label with isFavourited true.
            if(modelBusinessDetails.getFavId().toString().equalsIgnoreCase("null") || modelBusinessDetails.getFavId().toString().length() <= 0){
                tvAddFavourite.setText(getApplicationContext().getResources().getString(R.string.strAddToFavorite));
                isFavourited = false;
            }else{
                tvAddFavourite.setText(getApplicationContext().getResources().getString(R.string.strRemoveFromFavorite));
                isFavourited = true;
            }
            if(modelBusinessDetails.getWishId().toString().equalsIgnoreCase("null") || modelBusinessDetails.getWishId().toString().length() <= 0){
                tvAddWishList.setText(getApplicationContext().getResources().getString(R.string.strAddToWishList));
                isWishList = false;
            }else{
                tvAddWishList.setText(getApplicationContext().getResources().getString(R.string.strRemoveFromWishList));
                isWishList = true;
            }
            tvBusinessName.setText(modelBusinessDetails.getName());
            tvPrice.setText(modelBusinessDetails.getPrice());
            tvAdress.setText(modelBusinessDetails.getArea());
            tvMobileNumber.setText(modelBusinessDetails.getMobile());
            // CM compares the current time with the opening and closing times. Any exception, such
            // as an unparsable time, leaves isOpen false, and the status then reads "Closed".
            String currentTime=CM.getcurrenttime();
            boolean isOpen = false;
            try {
                isOpen = CM.isTimeWith_in_Interval(currentTime, modelBusinessDetails.getStart_time(), modelBusinessDetails.getEnd_time());
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A value of exactly "1" forces the status to "Open" and hides check-in, pay and
            // rating. Any other value, including null or empty, shows those controls and takes the
            // status from isOpen.
            if(!TextUtils.isEmpty(isGooglePlace)){
                if(isGooglePlace.equals("1")){
                    tvBusinessStatus.setText("Open");
                    Rl_CheckIn.setVisibility(View.GONE);
                    Rl_PayNow.setVisibility(View.GONE);
                    tvRateThisEstablishment.setVisibility(View.GONE);
                    ratingGiveRates.setVisibility(View.GONE);
                }else{
                    Rl_CheckIn.setVisibility(View.VISIBLE);
                    Rl_PayNow.setVisibility(View.VISIBLE);
                    tvRateThisEstablishment.setVisibility(View.VISIBLE);
                    ratingGiveRates.setVisibility(View.VISIBLE);
                    if(isOpen){
                        tvBusinessStatus.setText("Open");
                    }else{
                        tvBusinessStatus.setText("Closed");
                    }
                }
            }else{
                Rl_CheckIn.setVisibility(View.VISIBLE);
                Rl_PayNow.setVisibility(View.VISIBLE);
                tvRateThisEstablishment.setVisibility(View.VISIBLE);
                ratingGiveRates.setVisibility(View.VISIBLE);
                if(isOpen){
                    tvBusinessStatus.setText("Open");
                }else{
                    tvBusinessStatus.setText("Closed");
                }
            }
            // The approximate time is parsed as a float and rounded to whole minutes, so "12.6"
            // becomes 13 followed by the walk label.
            if(modelBusinessDetails.getApproxTime().toString().length()>0){
                tvDistance.setText((Math.round(Float.parseFloat(modelBusinessDetails.getApproxTime())) + " " + getApplicationContext().getResources().getString(R.string.strMinsWalk)));
            }
            if(!TextUtils.isEmpty(modelBusinessDetails.getDescription())){
                tvBusinessDesc.setText(modelBusinessDetails.getDescription());
                viewBusinessDesc.setVisibility(View.VISIBLE);
            }else{
                viewBusinessDesc.setVisibility(View.GONE);
            }
            // The overall bar is set only for a non-empty rating, while the text view always shows
            // the raw string.
            if(modelBusinessDetails.getAvgRating().toString().length()>0){
                ratingOverallRates.setRating(Float.parseFloat(modelBusinessDetails.getAvgRating()));
            }
            tvRates.setText(modelBusinessDetails.getAvgRating());
            tvReviews.setText(modelBusinessDetails.getNoOfReview() + " " + getApplicationContext().getResources().getString(R.string.strReviews));
            // Only the first category's name is shown.
            if(modelBusinessDetails.getModelBusinessCategories() != null && modelBusinessDetails.getModelBusinessCategories().size()>0){
                Model_Business_Category modelBusiness_category = modelBusinessDetails.getModelBusinessCategories().get(0);
                tvBusinessCategory.setText(modelBusiness_category.getName());
            }
            // Both coordinates must be non-empty. They are stored in the fields that onMapReady
            // reads, and only then is the map requested.
            if(modelBusinessDetails.getLat().toString().length()>0 && modelBusinessDetails.getLng().toString().length()>0){
                lat=Double.parseDouble(modelBusinessDetails.getLat());
                lng=Double.parseDouble(modelBusinessDetails.getLng());
                initilizeMap(lat,lng);
            }
            // Shows the user's own earlier rating.
            if(modelBusinessDetails.getRate().toString().length()>0){
                ratingGiveRates.setRating(Float.parseFloat(modelBusinessDetails.getRate()));
            }
            LoginSession session=new LoginSession(ViewBusinessDetailsScreen.this);
            if(session.isUserLoggedIn()){
                // This fires for programmatic changes too (a reload sets the rating above while the
                // earlier listener is still attached), so only a change made by the user posts.
                ratingGiveRates.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                    @Override
                    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                        if(fromUser){
                            // The post carries an empty comment and the model's rate ID. It reads
                            // the field when the rating changes, so it always uses the most
                            // recently bound model.
                            CallWriteReviewsAPI(String.valueOf(rating), "", modelBusinessDetails.getRateID());
                        }
                    }
                });
            }
            // Builds one tappable row per related category and adds it to the try-this list.
            // Callers clear that list before reloading, so the rows are not duplicated.
            for(int j = 0;j<modelBusinessDetails.getModelBusinessRandomCategories().size();j++){
                final Model_Business_Random_Category modelBusinessRandomCategory = modelBusinessDetails.getModelBusinessRandomCategories().get(j);
                RelativeLayout rl_subMain = new RelativeLayout(ViewBusinessDetailsScreen.this);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
                // setMargins takes pixels, so these spacings do not scale with screen density.
                params.setMargins(10, 20, 10,10);
                rl_subMain.setLayoutParams(params);

                RelativeLayout.LayoutParams params4subtvTitle = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
                params4subtvTitle.setMargins(0, 10, 0, 0);
                params4subtvTitle.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                params4subtvTitle.addRule(RelativeLayout.CENTER_IN_PARENT);

                MtplTextView tvTitle = new MtplTextView(ViewBusinessDetailsScreen.this);
                // Every row reuses this ID, and the divider's BELOW rule still works because a
                // RelativeLayout resolves rules only among its own children.
                tvTitle.setId(R.id.mtplTextview);
                tvTitle.setPadding(0, 10, 0, 0);
                tvTitle.setText(modelBusinessRandomCategory.getName());
                tvTitle.setTextColor(getApplicationContext().getResources().getColor(R.color.white));
                tvTitle.setTypeface(Typeface.createFromAsset(this.getAssets(), "OpenSans-Regular.ttf"));

                RelativeLayout.LayoutParams params4subGo = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
                params4subGo.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                params4subGo.addRule(RelativeLayout.CENTER_IN_PARENT);
                ImageView imgGo=new ImageView(ViewBusinessDetailsScreen.this);
                imgGo.setImageDrawable(getApplicationContext().getResources().getDrawable(R.drawable.ic_go));
                // The divider is 2 pixels high and aligned to the bottom of the row.
                RelativeLayout.LayoutParams params4subDivider = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 2);
                params4subDivider.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                params4subDivider.setMargins(0, 10, 0, 0);
                params4subDivider.addRule(RelativeLayout.BELOW,R.id.mtplTextview);
                View subDividerView=new View(ViewBusinessDetailsScreen.this);
                subDividerView.setBackgroundColor(getApplicationContext().getResources().getColor(R.color.appName_color));

                rl_subMain.addView(tvTitle, params4subtvTitle);
                rl_subMain.addView(imgGo, params4subGo);
                rl_subMain.addView(subDividerView, params4subDivider);
                // Tapping a row opens the business list for that category, passing its ID and
                // name.
                rl_subMain.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(ViewBusinessDetailsScreen.this,ViewBusinessListScreen.class);
                        intent.putExtra("CAT_ID",modelBusinessRandomCategory.getId());
                        intent.putExtra("NAME",modelBusinessRandomCategory.getName());
                        CM.startActivity(intent,ViewBusinessDetailsScreen.this);
                    }
                });
                llTryThisView.addView(rl_subMain);

            }

        }
    }

    /**
     * Called by the grid adapter. It passes the whole user-image list, the tapped position, the
     * image and business IDs and isGooglePlace. It starts the screen for a result so that an
     * "isUpdated" result reloads the details.
     */
    @Override
    public void OnClick(Model_Business_UserImages model_business_userImages, int position) {
        Intent intent = new Intent(ViewBusinessDetailsScreen.this,ViewUserImagesScreen.class);
        intent.putParcelableArrayListExtra("UserImageList",modelBusinessDetails.getModelBusinessUserImages());
        intent.putExtra("position",position);
        intent.putExtra("businessID",model_business_userImages.getBusinessId());
        intent.putExtra("imgID",model_business_userImages.getId());
        intent.putExtra("isGooglePlace",isGooglePlace);
        startActivityForResult(intent,ACTIVITY_RESULTCODE_USER_IMAGES);
    }
    /**
     * Posts a rating for this business with the same loader and status-code handling as the
     * details call. Only a 200 response reaches GetWriteReviewData.
     */
    public void CallWriteReviewsAPI(final String rating,final String comment,final String rate_id){
        final APIParameters apiParameters=new APIParameters(ViewBusinessDetailsScreen.this,true,false);
        Call<ResponseBody> serviceCall=apiParameters.WriteReviewsParameters(BusinessID,rating,comment,rate_id,ViewBusinessDetailsScreen.this);
        if(serviceCall==null){
            return;
        }
        serviceCall.enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                apiParameters.DismissLoader();
                Log.e("Response :-->","Response code :-->" + response.code());
                if(response.code() == 200){
                    GetWriteReviewData(response);
                }
            }
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                apiParameters.DismissLoader();
                CM.showPopupCommonValidation(ViewBusinessDetailsScreen.this, getString(R.string.msg_internet_unavailable_msg), false);
            }
        });
    }
    /**
     * Passes the body to CM.GetAPIResponseStatus and changes nothing on this screen.
     */
    public void GetWriteReviewData(Response<ResponseBody> responseBody) {
        String responseString = null;
        try {
            if(responseBody.body() != null){
                responseString=CM.GetAPIResponseStatus(responseBody.body().string(),ViewBusinessDetailsScreen.this);
            }else{
                responseString = null;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    /**
     * isWish is final because the callback captures it and passes it on to the handler that
     * decides which ID to store.
     */
    public void CallAddWishListOrFavAPI(final String isWish,String catId,String isGooglePlace){
        final APIParameters apiParameters=new APIParameters(ViewBusinessDetailsScreen.this,true,false);
        Call<ResponseBody> serviceCall = apiParameters.WishOrFavParameters(BusinessID,isWish,ViewBusinessDetailsScreen.this,catId,isGooglePlace);
        if(serviceCall==null){
            return;
        }
        serviceCall.enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                apiParameters.DismissLoader();
                Log.e("Response :-->","Response code :-->" + response.code());
                if(response.code() == 200){
                    GetAddWishListOrFavData(response,isWish);
                }
            }
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                apiParameters.DismissLoader();
                CM.showPopupCommonValidation(ViewBusinessDetailsScreen.this, getString(R.string.msg_internet_unavailable_msg), false);
            }
        });
    }
    /**
     * On success it reads "id" from the response and stores it as the wishlist ID for "1", or as
     * the favourite ID otherwise. It then flips the label and flag to the remove state, so the
     * next tap sends this ID to the remove call.
     */
    public void GetAddWishListOrFavData(Response<ResponseBody> responseBody,String isWish) {
        String responseString = null;
        try {
            if(responseBody.body() != null){
                responseString=CM.GetAPIResponseStatus(responseBody.body().string(),ViewBusinessDetailsScreen.this);
            }else{
                responseString = null;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        if(responseString==null){
            return;
        }else{
            if(isWish.equalsIgnoreCase("1")){
                String id = CM.getValueFromJson("id",responseString);
                modelBusinessDetails.setWishId(id);
                tvAddWishList.setText(getApplicationContext().getResources().getString(R.string.strRemoveFromWishList));
                isWishList = true;
            }else{
                String id = CM.getValueFromJson("id",responseString);
                modelBusinessDetails.setFavId(id);
                tvAddFavourite.setText(getApplicationContext().getResources().getString(R.string.strRemoveFromFavorite));
                isFavourited = true;
            }
        }
    }
    /**
     * The removed ID is captured and passed to the handler, which uses it to tell which list was
     * changed.
     */
    public void CallRemoveWishListOrFavAPI(final String ID,String catId,String isGooglePlace){
        final APIParameters apiParameters=new APIParameters(ViewBusinessDetailsScreen.this,true,false);
        Call<ResponseBody> serviceCall = apiParameters.RemoveWishOrFavParameters(ID,ViewBusinessDetailsScreen.this,catId,isGooglePlace);
        if(serviceCall==null){
            return;
        }
        serviceCall.enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                apiParameters.DismissLoader();
                Log.e("Response :-->","Response code :-->" + response.code());
                if(response.code() == 200){
                    GetRemoveWishListOrFavData(response,ID);
                }
            }
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                apiParameters.DismissLoader();
                CM.showPopupCommonValidation(ViewBusinessDetailsScreen.this, getString(R.string.msg_internet_unavailable_msg), false);
            }
        });
    }
    /**
     * The branch is chosen by the removed ID.
     */
    public void GetRemoveWishListOrFavData(Response<ResponseBody> responseBody,String ID) {
        String responseString = null;
        try {
            if(responseBody.body() != null){
                responseString=CM.GetAPIResponseStatus(responseBody.body().string(),ViewBusinessDetailsScreen.this);
            }else{
                responseString = null;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // A null result from the status check leaves both flags and labels unchanged.
        if(responseString==null){
            return;
        }else{
            // For example, with wishlist ID "7" and favourite ID "9", removing "7" while
            // isWishList is true resets the wishlist, and removing "9" goes to the favourite
            // branch. The stored IDs are not cleared, but the flags send the next tap to the add
            // call.
            if(isWishList && ID.equals(modelBusinessDetails.getWishId())){
                tvAddWishList.setText(getApplicationContext().getResources().getString(R.string.strAddToWishList));
                isWishList = false;
            }else{
                tvAddFavourite.setText(getApplicationContext().getResources().getString(R.string.strAddToFavorite));
                isFavourited = false;
            }
        }
    }

    /**
     * The first back press closes an open payment sheet. Only when the sheet is not expanded does
     * the screen finish.
     */
    @Override
    public void onBackPressed() {
        if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }else{
        CM.finishActivity(ViewBusinessDetailsScreen.this);
        super.onBackPressed();
        }
    }
    /**
     * Saving the map stops initilizeMap from requesting it again. A marker is placed only when
     * both lat and lng are non-zero; a business on the equator or the prime meridian gets none.
     */
    @Override
    public void onMapReady(GoogleMap mMap) {
        googleMap = mMap;
        if(lat != 0.00 && lng != 0.00){
            CM.Addmarker(mMap,lat,lng);
        }
        if (googleMap == null) {
            Toast.makeText(this, getApplicationContext().getResources().getString(R.string.strUnableToCreateMapMsg), Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Needed because enableAutoManage registers this activity as the failure listener. Failures
     * are not acted on here.
     */
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }
}
