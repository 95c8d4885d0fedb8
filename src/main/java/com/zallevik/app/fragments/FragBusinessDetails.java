/*
 * Shows the details of one business and lets the user act on it. onCreateView reads the business
 * id, a Google-place flag and a category id from the arguments, then CallBusinessDetailsAPI
 * fetches the details. GetBusinessDetailsData parses the reply, and SetBusinessDetailsView fills
 * the views, the image pager, the user-image grid, the map and a list of category rows. That sets
 * modelBusinessDetails, the shared state every tap handler reads. Wish-list and favourite calls
 * flip isWishList and isFavourited, which decide whether the next tap adds or removes. A Wallet
 * GoogleApiClient is built in onResume and disconnected in onStop, and its masked-wallet result
 * comes back through onActivityResult to open the purchase confirmation.
 */
package com.zallevik.app.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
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
import com.zallevik.app.utils.WorkaroundMapFragment;
import com.zallevik.app.view.ViewAddNewCardScreen;
import com.zallevik.app.view.ViewCheckInScreen;
import com.zallevik.app.view.ViewConfirmAndroidPayScreen;
import com.zallevik.app.view.ViewConnectCardScreen;
import com.zallevik.app.view.ViewGoogleMapScreen;
import com.zallevik.app.view.ViewPaymentModeScreen;
import com.zallevik.app.view.ViewUserImagesScreen;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import me.relex.circleindicator.CircleIndicator;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * One fragment plays four callback roles: click listener for its own views, the user-image grid's
 * tap listener, the connection-failure listener passed to enableAutoManage, and the map-ready
 * callback for the embedded map fragment.
 */
public class FragBusinessDetails extends Fragment implements View.OnClickListener,OnUserImageClickListener, GoogleApiClient.OnConnectionFailedListener,OnMapReadyCallback
{
    View rootView;
    ScrollView scrollViewBusinessDetails;
    CircleIndicator indicatorBusinessDetails;
    ViewPager viewPagerImages;
    private AdptViewPager myViewPagerAdapter;
    ImageView imgExport, imgAdd;
    View includeHeader, viewBusinessDesc;
    GridView gridImagesList;
    Toolbar toolbar;
    LoginSession session;
    LinearLayout llWishFavView, llTryThisView;
    RatingBar ratingOverallRates, ratingGiveRates;
    RelativeLayout Rl_GetDirections, Rl_CheckIn, Rl_PayNow, Rl_VisitWebsite, Rl_MobileNumber,
            rlAddImageView, rlAddWishList, rlAddFavourite;

    /**
     * Filled from the arguments in onCreateView and kept as empty strings when there are none.
     * Every API call here sends them. isGooglePlace equal to "1" hides check-in, pay and
     * own-rating controls in SetBusinessDetailsView.
     */
    String BusinessID = "", isGooglePlace = "", categoryId = "";
    /**
     * Mirror whether the loaded or last-added record has a wish-list or favourite id. onClick uses
     * them to choose between the add and remove calls.
     */
    boolean isWishList = false, isFavourited = false;
    Bundle args;
    GPSTracker gps;
    ArrayList<Model_Card_Details> card_details;
    MtplTextView toolbarTitle, tvAddWishList, tvAddFavourite, tvBusinessName, tvBusinessStatus, tvPrice,
            tvAdress, tvBusinessCategory, tvMobileNumber, tvDistance, tvBusinessDesc, tvRates, tvReviews,
            tvRateThisEstablishment;

    String b_id = "";
    private Dialog mBottomSheetDialog;
    BottomSheetBehavior bottomSheetBehavior;
    View bottomsheet;

    /**
     * Created anew each time Wallet readiness comes back positive, then placed in
     * checkout_fragment_container.
     */
    private SupportWalletFragment mWalletFragment;
    FrameLayout frameLayoutPayment;
    /**
     * Set only when the masked-wallet request returns RESULT_OK, just before confirmPurchase reads
     * it.
     */
    private MaskedWallet mMaskedWallet;
    /**
     * Given to the wallet fragment as its request code, so its result arrives in the
     * REQUEST_CODE_MASKED_WALLET branch of onActivityResult.
     */
    private static final int REQUEST_CODE_MASKED_WALLET = 1001;

    View viewPaymentOptions;

    /**
     * Stay at zero until a details response with both coordinates arrives. onMapReady skips the
     * marker while either is still zero.
     */
    double lat = 0.0;
    double lng = 0.0;

    GoogleMap googleMap;
    public static boolean isfrombusiness = false;
    Model_BusinessDetails modelBusinessDetails;

    /**
     * Request codes for the check-in and user-image screens. Both results lead back to a reload of
     * the details.
     */
    public static final int ACTIVITY_RESULTCODE_CHECK_IN = 101;
    public static final int ACTIVITY_RESULTCODE_USER_IMAGES = 102;
    /**
     * Permission request codes that onRequestPermissionsResult switches on: 10 for the phone call
     * and 11 for the camera and storage pair that check-in needs.
     */
    public static final int MULTIPLE_PERMISSIONS = 10;
    public static final int MULTIPLE_PERMISSIONS_CAMERA = 11;
    String[] permissions = new String[]{
            Manifest.permission.CALL_PHONE};
    String[] permissionsCamera = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA};

    /**
     * Device position as text, taken once from GPSTracker when the view is created. Both stay
     * empty when location is unavailable and are sent as-is with the details request.
     */
    String latitude = "", longitude = "";
    GoogleApiClient mGoogleApiClient = null;
    /**
     * Amount typed in the amount dialog. It is kept in a field because the masked-wallet result
     * arrives later through onActivityResult, and confirmPurchase needs it then.
     */
    String amount = "";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.act_business_details_screen, container, false);

        // Location is read only here, so a distance shown after reloads still reflects the
        // position at view creation.
        gps = new GPSTracker(getActivity());
        // check if GPS enabled
        if (gps.canGetLocation())
        {
            double latitude = gps.getLatitude();
            double longitude = gps.getLongitude();
            this.latitude = String.valueOf(latitude);
            this.longitude = String.valueOf(longitude);
        }

        // init must bind the views before the details request is queued, because the response
        // callback writes straight into these fields.
        init();
        args = getArguments();
        if(args != null)
        {
            BusinessID = args.getString("businessId");
            isGooglePlace = args.getString("isGooglePlace");
            categoryId = args.getString("categoryId");
        }
        // Runs even without arguments, in which case the empty-string defaults are sent.
        CallBusinessDetailsAPI(BusinessID, isGooglePlace, categoryId);

        // When the image list set the flag, it is cleared and no back-key listener is installed
        // for this view creation.
        if(FragImageList.isfromimagelist)
        {
            FragImageList.isfromimagelist = false;
        }
        else
        {
            // An OnKeyListener only receives keys while its view is focusable and holds focus, so
            // both calls must come before the listener can see the back key.
            rootView.setFocusableInTouchMode(true);
            rootView.requestFocus();
            rootView.setOnKeyListener(new View.OnKeyListener()
            {
                @Override
                public boolean onKey(View view, int keyCode, KeyEvent event)
                {
                    Log.i("Tag", "keyCode: " + keyCode);
                    // The listener gets both the key-down and the key-up of one press; only the
                    // key-up pops, so one press leaves one screen.
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP)
                    {
                        Log.i("Tag", "onKey Back listener is working!!!");

                        getFragmentManager().findFragmentById(R.id.container_dashboard);
                        // Pops the top back-stack entry, which returns the dashboard container to
                        // the previous screen.
                        getFragmentManager().popBackStack();

                        // Returning true consumes the key-up, so the activity's own back handling
                        // does not also run.
                        return true;
                    }
                    return false;
                }
            });
        }
        return rootView;
    }

    private void init()
    {
        includeHeader = rootView.findViewById(R.id.includeHeader);
        toolbar = includeHeader.findViewById(R.id.toolbar);
        toolbarTitle = includeHeader.findViewById(R.id.toolbar_textTitle);
        // The toolbar keeps the app title. The business name goes into tvBusinessName once the
        // details arrive.
        toolbarTitle.setText(getActivity().getResources().getString(R.string.Toolbar_AppTitle));
        CM.SetToolBarTextIcon(toolbar,"",R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                getFragmentManager().findFragmentById(R.id.container_dashboard);
                getFragmentManager().popBackStack();
            }
        });

        session = new LoginSession(getActivity());
        scrollViewBusinessDetails = rootView.findViewById(R.id.scrollViewBusinessDetails);
        viewPagerImages = rootView.findViewById(R.id.viewPagerImages);

        imgAdd = rootView.findViewById(R.id.imgAdd);
        imgExport = rootView.findViewById(R.id.imgExport);
        imgExport.setOnClickListener(this);
        llWishFavView = rootView.findViewById(R.id.llWishFavView);
        llWishFavView.setOnClickListener(this);
        llTryThisView = rootView.findViewById(R.id.llTryThisView);
        llTryThisView.setOnClickListener(this);
        tvBusinessName = rootView.findViewById(R.id.tvBusinessName);
        tvPrice = rootView.findViewById(R.id.tvPrice);
        tvBusinessCategory = rootView.findViewById(R.id.tvBusinessCategory);
        tvBusinessStatus = rootView.findViewById(R.id.tvBusinessStatus);
        tvAdress = rootView.findViewById(R.id.tvAdress);
        tvDistance = rootView.findViewById(R.id.tvDistance);
        tvBusinessDesc = rootView.findViewById(R.id.tvBusinessDesc);
        viewBusinessDesc = rootView.findViewById(R.id.viewBusinessDesc);
        tvRates = rootView.findViewById(R.id.tvRates);
        tvReviews = rootView.findViewById(R.id.tvReviews);
        tvRateThisEstablishment = rootView.findViewById(R.id.tvRateThisEstablishment);
        tvMobileNumber = rootView.findViewById(R.id.tvMobileNumber);
        tvAddWishList = rootView.findViewById(R.id.tvAddWishList);
        tvAddFavourite = rootView.findViewById(R.id.tvAddFavourite);
        ratingOverallRates = rootView.findViewById(R.id.ratingOverallRates);
        ratingGiveRates = rootView.findViewById(R.id.ratingGiveRates);

        // Logged-in users can drag the own-rating bar. For guests it becomes indicator-only, so it
        // ignores input. The touch listener returns false, so the touch is not consumed.
        if(session.isUserLoggedIn())
            ratingGiveRates.setIsIndicator(false);
        else
        {
            ratingGiveRates.setIsIndicator(true);
            ratingGiveRates.setOnTouchListener(new View.OnTouchListener()
            {
                @Override
                public boolean onTouch(View v, MotionEvent event)
                {
                    CM.ShowLoginFirstDialog(getActivity());
                    return false;
                }
            });
        }

        // Each action row is wired to this fragment's onClick, which dispatches on the view id.
        Rl_GetDirections = rootView.findViewById(R.id.Rl_GetDirections);
        Rl_GetDirections.setOnClickListener(this);
        Rl_CheckIn = rootView.findViewById(R.id.Rl_CheckIn);
        Rl_CheckIn.setOnClickListener(this);
        Rl_PayNow = rootView.findViewById(R.id.Rl_PayNow);
        Rl_VisitWebsite = rootView.findViewById(R.id.Rl_VisitWebsite);
        Rl_VisitWebsite.setOnClickListener(this);
        Rl_MobileNumber = rootView.findViewById(R.id.Rl_MobileNumber);
        Rl_MobileNumber.setOnClickListener(this);
        rlAddImageView = rootView.findViewById(R.id.rlAddImageView);
        rlAddImageView.setOnClickListener(this);
        rlAddWishList = rootView.findViewById(R.id.rlAddWishList);
        rlAddWishList.setOnClickListener(this);
        rlAddFavourite = rootView.findViewById(R.id.rlAddFavourite);
        rlAddFavourite.setOnClickListener(this);
        gridImagesList = rootView.findViewById(R.id.gridImagesList);

        Rl_PayNow.setOnClickListener(this);


        // The payment options live in this bottom sheet. A peek height of 0 makes the collapsed
        // state fully hidden, so the sheet only shows when code sets STATE_EXPANDED.
        bottomsheet = rootView.findViewById(R.id.item_bottomSheet);
        bottomSheetBehavior = BottomSheetBehavior.from(bottomsheet);
        bottomSheetBehavior.setPeekHeight(0);


    }

    /**
     * Asks for the map only while googleMap is still null. onMapReady stores it, so later reloads
     * skip this. The marker is drawn in onMapReady from the lat and lng fields.
     */
    private void initilizeMap(double latitude, double longitude)
    {
        if (googleMap == null)
        {
            getChildFragmentManager();
            // The map fragment is found in the child fragment manager under mapBusinessDetails.
            // The cast requires it to be a WorkaroundMapFragment, whose touch listener is needed
            // below.
            FragmentManager fm = getChildFragmentManager();
            ((WorkaroundMapFragment) fm.findFragmentById(R.id.mapBusinessDetails)).getMapAsync(this);
            ((WorkaroundMapFragment) fm.findFragmentById(R.id.mapBusinessDetails)).setListener(new WorkaroundMapFragment.OnTouchListener()
            {
                @Override
                public void onTouch()
                {
                    // While the map is touched, the scroll view stops intercepting the gesture, so
                    // drags pan the map instead of scrolling the page.
                    scrollViewBusinessDetails.requestDisallowInterceptTouchEvent(true);
                }
            });
        }
    }
    @Override
    public void onResume()
    {
        // Each resume clears the shared selected-image list. The Google API client is built only
        // if it does not exist yet, and connected again after onStop disconnected it.
        super.onResume();

        CV.selectedImages = new ArrayList<>();
        InitializeGoogleAPIClient();
        if (mGoogleApiClient != null)
            mGoogleApiClient.connect();
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode)
        {
            case ACTIVITY_RESULTCODE_CHECK_IN:

                // SetBusinessDetailsView appends one row per category to llTryThisView, so the old
                // rows must be removed first. Without this, each reload would duplicate the list.
                llTryThisView.removeAllViews();
                CallBusinessDetailsAPI(BusinessID, isGooglePlace, categoryId);

                break;

            case ACTIVITY_RESULTCODE_USER_IMAGES:

                if (resultCode == Activity.RESULT_OK && data != null)
                {
                    boolean isUpdated = data.getBooleanExtra("isUpdated", false);
                    if (isUpdated)
                    {
                        llTryThisView.removeAllViews();
                        CallBusinessDetailsAPI(BusinessID, isGooglePlace, categoryId);
                    }
                }
                break;
            case REQUEST_CODE_MASKED_WALLET:
                // Stays -1 when there is no data or no error extra. handleError then takes its
                // default branch and shows the unavailable message with code -1.
                int errorCode = -1;

                if (data != null)
                {
                    errorCode = data.getIntExtra(WalletConstants.EXTRA_ERROR_CODE, -1);
                }

                switch (resultCode)
                {
                    case Activity.RESULT_OK:
                        // The masked wallet must be stored before confirmPurchase, which reads the
                        // field rather than taking it as an argument.
                        mMaskedWallet = data.getParcelableExtra(WalletConstants.EXTRA_MASKED_WALLET);
                        confirmPurchase(amount);

                        Toast.makeText(getActivity(), "Got Masked Wallet", Toast.LENGTH_SHORT).show();
                        break;
                    case Activity.RESULT_CANCELED:

                        Toast.makeText(getActivity(),"Cancelled.",Toast.LENGTH_SHORT).show();
                        break;
                    case WalletConstants.RESULT_ERROR:
                        handleError(errorCode);
                        break;
                    default:
                }
                // Runs after every wallet outcome, including cancel and error, so the payment
                // sheet always closes once the request returns.
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                break;
        }
    }

    /**
     * The spending-limit code gets its own message with the code filled into the string. Every
     * other code, including the -1 default, gets the unavailable message followed by a line with
     * the code.
     */
    protected void handleError(int errorCode)
    {

        switch (errorCode)
        {
            case WalletConstants.ERROR_CODE_SPENDING_LIMIT_EXCEEDED:
                Toast.makeText(getActivity(),
                        getString(R.string.spending_limit_exceeded, errorCode), Toast.LENGTH_LONG).show();
                break;
            default:
            {
                // unrecoverable error
                String errorMessage = getString(R.string.google_wallet_unavailable) + "\n" + getString(R.string.error_code, errorCode);
                Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Hands the masked wallet, the stored amount and the business id to the confirmation screen.
     * It uses plain startActivity, so no result comes back here.
     */
    private void confirmPurchase(String amount)
    {
        Intent in = new Intent(getActivity(), ViewConfirmAndroidPayScreen.class);
        in.putExtra("EXTRA_MASKED_WALLET", mMaskedWallet);
        in.putExtra(CV.PAY_AMOUNT, amount);
        in.putExtra("businessID", BusinessID);
        startActivity(in);
    }

    @Override
    public void onClick(View v)
    {
        // Most branches read modelBusinessDetails, which is null until the details response
        // arrives, so taps do nothing before that.
        if (modelBusinessDetails == null)
            return;
        switch (v.getId())
        {
            // Check-in needs a login and then both camera-flow permissions. A false return from
            // checkCameraPermissions has already started the permission request. Once every
            // permission is granted, onRequestPermissionsResult opens the check-in screen.
            case R.id.Rl_CheckIn:
                if(session.isUserLoggedIn())
                {
                    if (checkCameraPermissions())
                    {
                        Intent intent = new Intent(getActivity(), ViewCheckInScreen.class);
                        intent.putExtra("BUSINESS_ID", modelBusinessDetails.getId());
                        CM.startActivityForResult(intent, ACTIVITY_RESULTCODE_CHECK_IN,
                                getActivity());
                    }
                    else
                    {
                        CM.showPopupCommonValidation(getActivity(),"No permission granted.",false);
                    }
                }
                else
                {
                    CM.ShowLoginFirstDialog(getActivity());
                }
                break;

            case R.id.Rl_GetDirections:
                // A business without coordinates has nothing to show on the map, so nothing opens.
                if (TextUtils.isEmpty(modelBusinessDetails.getLat()) || TextUtils.isEmpty(modelBusinessDetails.getLng()))
                    break;
                Intent intent = new Intent(getActivity(), ViewGoogleMapScreen.class);
                // Both coordinates must be numeric text. Only emptiness is checked before
                // parseDouble is applied.
                intent.putExtra("LATITUDE", Double.parseDouble(modelBusinessDetails.getLat()));
                intent.putExtra("LONGITUDE", Double.parseDouble(modelBusinessDetails.getLng()));
                CM.startActivity(intent, getActivity());
                break;

            case R.id.Rl_PayNow:
                if(new LoginSession(getActivity()).isUserLoggedIn())
                {
                    // Payment starts from the payment-mode screen with the business id. The
                    // screen's result is not awaited here.
                    Intent intentAmount = new Intent(getActivity(), ViewPaymentModeScreen.class);
                    intentAmount.putExtra("ID", modelBusinessDetails.getId());
                    CM.startActivity(intentAmount, getActivity());
                }
                else
                {
                    CM.ShowLoginFirstDialog(getActivity());
                }
                break;

            case R.id.Rl_MobileNumber:

                // checkPermissions returns false after requesting CALL_PHONE. The call dialog then
                // opens from onRequestPermissionsResult if the user grants it.
                if (checkPermissions())
                {
                    ShowCallOnMobileNumberDialog();
                }
                else
                {
                    CM.showPopupCommonValidation(getActivity(),"No permission granted.",false);
                }
                break;

            case R.id.Rl_VisitWebsite:

                // A business without a site has nothing to open.
                if (TextUtils.isEmpty(modelBusinessDetails.getSite_url()))
                    break;
                Uri uri = Uri.parse(modelBusinessDetails.getSite_url());
                Intent intentWebsite = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intentWebsite);
                break;

            case R.id.imgExport:

                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                String str = "";
                // The shared text is name and mobile on separate lines, plus the first gallery
                // image URL when there is one. For example, name "Cafe", mobile "555" and one
                // image give three lines.
                if(modelBusinessDetails.getModelBusinessImages().size()>0)
                {
                    str = modelBusinessDetails.getName() + "\n" + modelBusinessDetails.getMobile() + "\n" +
                            modelBusinessDetails.getModelBusinessImages().get(0).getImg_url();
                }
                else
                {
                    str = modelBusinessDetails.getName() + "\n" + modelBusinessDetails.getMobile();
                }
                sendIntent.putExtra(Intent.EXTRA_TEXT, str);
                startActivity(Intent.createChooser(sendIntent, "Share via"));
                break;

            case R.id.rlAddWishList:
                // A present wish-list entry is removed by its stored wish id. Otherwise an add
                // call is sent with "1", the value GetAddWishListOrFavData reads as wish list.
                if(isWishList)
                {
                    CallRemoveWishListOrFavAPI(modelBusinessDetails.getWishId(), categoryId, isGooglePlace);
                }
                else
                {
                    CallAddWishListOrFavAPI("1", categoryId, isGooglePlace);
                }
                break;

            case R.id.rlAddFavourite:
                // Same choice for favourites. The add call sends "0", which the response handler
                // treats as favourite.
                if(isFavourited)
                {
                    CallRemoveWishListOrFavAPI(modelBusinessDetails.getFavId(), categoryId, isGooglePlace);
                }
                else
                {
                    CallAddWishListOrFavAPI("0", categoryId, isGooglePlace);
                }
                break;

            case R.id.rlAddImageView:

                if(session.isUserLoggedIn())
                {
                    // Current visibility decides the toggle. Collapsing restores the add icon, and
                    // expanding shows the down icon.
                    if (llWishFavView.getVisibility() == View.VISIBLE)
                    {
                        imgAdd.setImageDrawable(getActivity().getApplicationContext().getResources().getDrawable(R.drawable.ic_add));
                        CM.Collapse(llWishFavView);
                    }
                    else
                    {
                        imgAdd.setImageDrawable(getActivity().getApplicationContext().getResources().getDrawable(R.drawable.ic_down));
                        CM.Expand(llWishFavView);
                    }
                }
                else
                {
                    CM.ShowLoginFirstDialog(getActivity());
                }
                break;
        }
    }

    /**
     * Builds a full-width dialog for the amount. An empty or blank entry only shows a validation
     * popup. A valid entry dismisses the dialog, and 500 ms later stores the amount, builds the
     * payment options and expands the sheet, in that order.
     */
    private void enteramountDialogue()
    {
        final Dialog dialog = new Dialog(getActivity());
        dialog.setCancelable(true);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.act_payment_dialogue);

        // The window attributes are changed in place to make the dialog span the screen width. The
        // transparent background lets the layout supply its own look.
        dialog.getWindow().getAttributes().width = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        final EditText etamount = dialog.findViewById(R.id.etamount);
        // Applies the decimal-point input restriction to the amount field before the user can
        // type.
        CM.AddDecimalPointsRestriction(etamount);

        final Button btnpay = dialog.findViewById(R.id.btnpay);
        final Button btnnotnow = dialog.findViewById(R.id.btnnotnow);
        // Clearing the transformation method shows the button text as written instead of in the
        // button style's capitals.
        btnpay.setTransformationMethod(null);
        btnnotnow.setTransformationMethod(null);

        btnpay.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (etamount.getText().toString().trim().length() == 0)
                {
                    CM.showPopupCommonValidation(getActivity(), getResources().getString(R.string.str_amount_validation), false);
                }
                else
                {
                    dialog.dismiss();
                    new Handler().postDelayed(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            // The amount field is set before selectPaymentMethod so that a later
                            // wallet result in onActivityResult finds it.
                            amount = etamount.getText().toString().trim();
                            selectPaymentMethod(etamount.getText().toString().trim());
                            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                        }
                    }, 500);
                }
            }
        });

        btnnotnow.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dialog.dismiss();
            }
        });

        dialog.show();

    }
    /**
     * Binds the option views inside the bottom sheet and starts the Wallet readiness check for
     * this amount. The cancel option only collapses the sheet. The card option collapses it and
     * chooses a screen from the saved cards.
     */
    public void selectPaymentMethod(final String amount)
    {
        viewPaymentOptions = rootView.findViewById(R.id.lin_main);

        TextView tvcreditcard = viewPaymentOptions.findViewById(R.id.tvcreditcard);
        TextView tvcancel = viewPaymentOptions.findViewById(R.id.tvcancel);
        final LinearLayout lin_main = viewPaymentOptions.findViewById(R.id.lin_main);
        frameLayoutPayment = viewPaymentOptions.findViewById(R.id.checkout_fragment_container);

        ReadyToPayWithAndroidPay(amount);

        tvcancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            }
        });
        tvcreditcard.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);


                // The list is replaced by whatever Tbl_Add_Card_Info.getData returns. A null list
                // and an empty list both lead to the add-card screen. At least one saved card
                // opens the connect-card screen with the business id and amount.
                card_details = new ArrayList<>();
                card_details = Tbl_Add_Card_Info.getData();
                if(card_details != null)
                {
                    if (card_details.size() > 0)
                    {
                        Intent intentConnectCard = new Intent(getActivity(), ViewConnectCardScreen.class);
                        // "1" is passed under IS_FROM_BUSINESS, along with the business id and the
                        // amount, to the connect-card screen.
                        intentConnectCard.putExtra(CV.IS_FROM_BUSINESS, "1");
                        intentConnectCard.putExtra(CV.BUSINESS_ID, BusinessID);
                        intentConnectCard.putExtra(CV.PAY_AMOUNT, amount);
                        startActivity(intentConnectCard);
                        getActivity().overridePendingTransition(
                                R.anim.push_in_from_left, R.anim.push_out_to_right);
                    }
                    else
                    {
                        CM.startActivity(getActivity(), ViewAddNewCardScreen.class);
                    }
                }
                else
                {
                    CM.startActivity(getActivity(), ViewAddNewCardScreen.class);
                }
            }
        });
    }

    @Override
    public void onStop()
    {
        super.onStop();
        // Auto-management is released here and the client is disconnected, but the reference stays
        // set. onResume then reuses it and connects it again.
        if (mGoogleApiClient != null)
        {
            // stopAutoManage is called before disconnect so the activity no longer drives this
            // client.
            mGoogleApiClient.stopAutoManage(getActivity());
            mGoogleApiClient.disconnect();
        }
        Log.e("FragBusinessDetails", "onStop...");
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        Log.e("FragBusinessDetails", "OnDestroy...");
    }

    /**
     * Without a client there is no wallet button. The sheet then offers only its other options.
     */
    public void ReadyToPayWithAndroidPay(String amount)
    {
        if (mGoogleApiClient != null)
        {
            InitializeWallet(amount);
        }
    }

    /**
     * The client is built only once per fragment instance, with the Wallet API in the production
     * environment. It is auto-managed by the activity and reports failures to onConnectionFailed.
     * Any exception while building is printed and leaves the field null, so the wallet is skipped
     * and the next onResume tries again.
     */
    public void InitializeGoogleAPIClient()
    {
        try
        {
            if (mGoogleApiClient == null)
            {
                mGoogleApiClient = new GoogleApiClient.Builder(getActivity())
                        .addApi(Wallet.API, new Wallet.WalletOptions.Builder()
                                .setEnvironment(WalletConstants.ENVIRONMENT_PRODUCTION)
                                .build())
                        .enableAutoManage(getActivity(), this)
                        .build();
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    public void InitializeWallet(final String amount)
    {
        // The readiness check is asynchronous. Only a successful status with a true value shows
        // the container and adds the buy button. Any other outcome is just logged, and the
        // container keeps its layout visibility.
        Wallet.Payments.isReadyToPay(mGoogleApiClient).setResultCallback(
                new ResultCallback<BooleanResult>()
                {
                    @Override
                    public void onResult(@NonNull BooleanResult booleanResult)
                    {
                        if (booleanResult.getStatus().isSuccess())
                        {
                            if (booleanResult.getValue())
                            {
                                Log.e("booleanResult", "isReadyToPay:" + true);
                                frameLayoutPayment.setVisibility(View.VISIBLE);
                                createAndAddWalletFragment(amount);
                            }
                            else
                            {
                                Log.e("booleanResult", "isReadyToPay:" + false + ":" + booleanResult.getStatus());
                            }
                        } else
                        {
                            Log.e("booleanResult", "isReadyToPay:" + booleanResult.getStatus());
                        }
                    }
                }
        );
    }

    /**
     * Builds a buy-button wallet fragment with the given style, light theme and production
     * environment. It is initialised with a masked-wallet request from WalletUtil for this amount
     * and key, under REQUEST_CODE_MASKED_WALLET. It is then put into the sheet's container.
     */
    private void createAndAddWalletFragment(String amount)
    {

        WalletFragmentStyle walletFragmentStyle = new WalletFragmentStyle()
                .setBuyButtonText(5)
                .setBuyButtonAppearance(5)
                .setMaskedWalletDetailsLogoImageType(3)
                .setBuyButtonWidth(ViewGroup.LayoutParams.MATCH_PARENT);

        WalletFragmentOptions walletFragmentOptions = WalletFragmentOptions.newBuilder()
                .setEnvironment(WalletConstants.ENVIRONMENT_PRODUCTION)
                .setFragmentStyle(walletFragmentStyle)
                .setTheme(WalletConstants.THEME_LIGHT)
                .setMode(WalletFragmentMode.BUY_BUTTON)
                .build();

        mWalletFragment = SupportWalletFragment.newInstance(walletFragmentOptions);

        MaskedWalletRequest maskedWalletRequest = WalletUtil.createMaskedWalletRequest(amount, getString(R.string.stripe_publish_key), getActivity());

        WalletFragmentInitParams.Builder startParamsBuilder = WalletFragmentInitParams.newBuilder()
                .setMaskedWalletRequest(maskedWalletRequest)
                .setMaskedWalletRequestCode(REQUEST_CODE_MASKED_WALLET);

        mWalletFragment.initialize(startParamsBuilder.build());

        // add Wallet fragment to the UI
        getActivity().getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.checkout_fragment_container, mWalletFragment)
                .commit();
    }

    /**
     * Collects only the permissions not yet granted and requests exactly those. It returns true
     * only when nothing was missing. For example, with camera granted and storage not, only
     * WRITE_EXTERNAL_STORAGE is requested and the result is false.
     */
    private boolean checkCameraPermissions()
    {
        int result;
        List<String> listPermissionsNeeded = new ArrayList<>();
        for (String p : permissionsCamera)
        {
            result = ContextCompat.checkSelfPermission(getActivity(), p);

            if (result != PackageManager.PERMISSION_GRANTED)
            {
                listPermissionsNeeded.add(p);
            }
        }
        if (!listPermissionsNeeded.isEmpty())
        {

            // The request goes through the activity, so the activity receives the result. This
            // fragment's onRequestPermissionsResult runs only when the activity passes the result
            // on.
            ActivityCompat.requestPermissions(getActivity(), listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), MULTIPLE_PERMISSIONS_CAMERA);
            return false;    //if permission not grant it will return false
        }
        return true;
    }

    /**
     * Same pattern for the single CALL_PHONE permission. It returns true only when that permission
     * is already granted.
     */
    private boolean checkPermissions()
    {
        int result;
        List<String> listPermissionsNeeded = new ArrayList<>();
        for (String p : permissions)
        {
            result = ContextCompat.checkSelfPermission(getActivity(), p);

            if (result != PackageManager.PERMISSION_GRANTED)
            {
                listPermissionsNeeded.add(p);

            }
        }
        if (!listPermissionsNeeded.isEmpty())
        {
            ActivityCompat.requestPermissions(getActivity(), listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), MULTIPLE_PERMISSIONS);
            return false;
        }
        return true;
    }

    /**
     * Check-in opens only when every camera-flow permission it asked for was granted.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults)
    {
        switch (requestCode)
        {
            case MULTIPLE_PERMISSIONS:
                // Only CALL_PHONE is ever requested under this code, so the first result decides.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                    ShowCallOnMobileNumberDialog();
                else
                    CM.showPopupCommonValidation(getActivity(),"No permission granted.",false);
                break;

            case MULTIPLE_PERMISSIONS_CAMERA:
                // An empty result array counts as refused. Each entry must be granted, so
                // [GRANTED, DENIED] gives false and shows the popup.
                boolean allGranted = grantResults.length > 0;
                for (int grantResult : grantResults)
                    allGranted &= grantResult == PackageManager.PERMISSION_GRANTED;
                if (allGranted)
                {
                    Intent intent = new Intent(getActivity(), ViewCheckInScreen.class);
                    // modelBusinessDetails is set here, because this request is only started from
                    // onClick after its null guard.
                    intent.putExtra("BUSINESS_ID", modelBusinessDetails.getId());
                    CM.startActivityForResult(intent, ACTIVITY_RESULTCODE_CHECK_IN,
                            getActivity());
                }
                else
                {
                    CM.showPopupCommonValidation(getActivity(),"No permission granted.",false);
                }
                break;
        }
    }

    /**
     * Connection failures get no handling here. The wallet readiness callback still logs whatever
     * status it gets.
     */
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult)
    {

    }

    /**
     * Builds a dialog that cannot be cancelled and shows it through runOnUiThread. On the UI
     * thread that runs at once, so the returned builder has already been shown. The positive
     * button starts a direct ACTION_CALL to the business mobile, and a SecurityException there is
     * only printed.
     */
    public AlertDialog.Builder ShowCallOnMobileNumberDialog()
    {
        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());

        getActivity().runOnUiThread(new Runnable()
        {
            public void run()
            {
                alertDialog.setTitle(getResources().getString(R.string.dialog_app_name));
                alertDialog.setMessage(getActivity().getApplicationContext().getResources().getString(R.string.strCallMsg));
                alertDialog.setCancelable(false);

                alertDialog.setPositiveButton(getActivity().getApplicationContext().getResources().getString(R.string.strCall), new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        try
                        {
                            // The number comes straight from the loaded model, so this dialog must
                            // only open after the details have arrived.
                            Uri number = Uri.parse("tel://" + modelBusinessDetails.getMobile());
                            Intent callIntent = new Intent(Intent.ACTION_CALL, number);
                            // NEW_TASK starts the dialer activity in its own task, and
                            // NO_USER_ACTION marks the switch as not started by the user.
                            callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                            startActivity(callIntent);
                        }
                        catch (SecurityException e)
                        {
                            e.printStackTrace();
                        }
                    }
                });
                alertDialog.setNegativeButton(getActivity().getApplicationContext().getResources().getString(R.string.strNotNow), new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();
                    }
                });
                alertDialog.show();
            }
        });
        return alertDialog;
    }

    /**
     * Queues the details request for this business with the device position and flags. A null call
     * ends the method with no request made. Only a 200 response reaches GetBusinessDetailsData. A
     * failure shows the internet-unavailable popup.
     */
    public void CallBusinessDetailsAPI(String businessID, String isGooglePlace, String categoryId)
    {
        // The loader flags come from APIParameters. DismissLoader runs on a response and on a
        // failure.
        final APIParameters parameters = new APIParameters(getActivity(), true, false);

        Call<ResponseBody> call = parameters.BusinessDetailsParameters(businessID, latitude, longitude, getActivity(), isGooglePlace, categoryId);
        if (call == null)
            return;

        call.enqueue(new Callback<ResponseBody>()
                     {
                         @Override
                         public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response)
                         {
                             parameters.DismissLoader();
                             Log.e("Response :-->", "Response code :-->" + response.code());
                             // Only HTTP 200 is handled. Other codes leave the screen as it was.
                             if (response.code() == 200)
                             {
                                 GetBusinessDetailsData(response);
                             }
                         }

                         @Override
                         public void onFailure(Call<ResponseBody> call, Throwable t)
                         {
                             parameters.DismissLoader();
                             CM.showPopupCommonValidation(parameters.getActivity(), parameters.getActivity().getString(R.string.msg_internet_unavailable_msg), false);
                         }
                     }
        );

    }

    /**
     * The body is read once. ResponseBody.string reads the whole body and closes it. A null body,
     * an IOException or a null result from CM.GetAPIResponseStatus all end here without touching
     * the views.
     */
    public void GetBusinessDetailsData(Response<ResponseBody> response)
    {
        String Response = null;
        try
        {
            if (response.body() != null)
            {
                Response = CM.GetAPIResponseStatus(response.body().string(), getActivity());
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }

        if (Response == null)
            return;

        ArrayList<Model_BusinessDetails> list_business = JSONHelper.parseBusinessDetailsResponse(Response);
        // The scroll view is made visible only when at least one business was parsed. A null or
        // empty list leaves the screen as it was.
        if(list_business != null)
        {
            if(list_business.size() > 0)
            {
                scrollViewBusinessDetails.setVisibility(View.VISIBLE);
                SetBusinessDetailsView(list_business);
            }
        }
    }

    /**
     * Writes every parsed item into the same views and the same modelBusinessDetails field, so the
     * last item decides what the screen shows. Each item's category rows are still appended. For
     * example, two items show the second one's details but both sets of rows.
     */
    public void SetBusinessDetailsView(final ArrayList<Model_BusinessDetails> list)
    {
        for(int i=0; i<list.size(); i++)
        {
            modelBusinessDetails = list.get(i);
            myViewPagerAdapter = new AdptViewPager(getActivity(), modelBusinessDetails.getModelBusinessImages());
            viewPagerImages.setAdapter(myViewPagerAdapter);
            indicatorBusinessDetails = rootView.findViewById(R.id.indicatorBusinessDetails);
            indicatorBusinessDetails.setViewPager(viewPagerImages);

            AdptUserImages adptUserImages = new AdptUserImages(getActivity(), modelBusinessDetails.getModelBusinessUserImages(), this);
            gridImagesList.setAdapter(adptUserImages);

            // The text "null", in any case, or an empty id means no favourite. The id must not be
            // a Java null, since toString is called on it.
            if (!modelBusinessDetails.getFavId().toString().equalsIgnoreCase("null") &&
                    modelBusinessDetails.getFavId().toString().length() > 0)
            {
                tvAddFavourite.setText(getActivity().getApplicationContext().getResources().getString(R.string.strRemoveFromFavorite));
                isFavourited = true;
            }
            else
            {
                tvAddFavourite.setText(getActivity().getApplicationContext().getResources().getString(R.string.strAddToFavorite));
                isFavourited = false;
            }

            // Same rule for the wish-list id. It sets the label and the isWishList flag that
            // onClick reads.
            if (!modelBusinessDetails.getWishId().toString().equalsIgnoreCase("null") &&
                    modelBusinessDetails.getWishId().toString().length() > 0)
            {
                tvAddWishList.setText(getActivity().getApplicationContext().getResources().getString(R.string.strRemoveFromWishList));
                isWishList = true;
            }
            else
            {
                tvAddWishList.setText(getActivity().getApplicationContext().getResources().getString(R.string.strAddToWishList));
                isWishList = false;
            }

            tvBusinessName.setText(modelBusinessDetails.getName());
            tvPrice.setText(modelBusinessDetails.getPrice());
            tvAdress.setText(modelBusinessDetails.getArea());
            tvMobileNumber.setText(modelBusinessDetails.getMobile());

            // Any exception from the time check leaves isOpen false, so a business whose hours
            // can't be read shows "Closed".
            String currentTime = CM.getcurrenttime();
            boolean isOpen = false;
            try
            {
                isOpen = CM.isTimeWith_in_Interval(currentTime, modelBusinessDetails.getStart_time(), modelBusinessDetails.getEnd_time());
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            // Google places always show "Open", whatever their hours, and hide check-in, pay and
            // own rating. All other businesses get those controls back and the computed status.
            if(!TextUtils.isEmpty(isGooglePlace) && isGooglePlace.equals("1"))
            {
                tvBusinessStatus.setText("Open");
                Rl_CheckIn.setVisibility(View.GONE);
                Rl_PayNow.setVisibility(View.GONE);
                tvRateThisEstablishment.setVisibility(View.GONE);
                ratingGiveRates.setVisibility(View.GONE);
            }
            else
            {
                Rl_CheckIn.setVisibility(View.VISIBLE);
                Rl_PayNow.setVisibility(View.VISIBLE);
                tvRateThisEstablishment.setVisibility(View.VISIBLE);
                ratingGiveRates.setVisibility(View.VISIBLE);
                if(isOpen)
                    tvBusinessStatus.setText("Open");
                else
                    tvBusinessStatus.setText("Closed");
            }

            // The approximate time is parsed as a float and rounded. For example, "12.6" shows
            // "13" followed by the minutes-walk string. An empty value leaves the text unchanged.
            if(modelBusinessDetails.getApproxTime().toString().length() > 0)
                tvDistance.setText(Math.round(Float.parseFloat(modelBusinessDetails.getApproxTime())) + " " + getActivity().getApplicationContext().getResources().getString(R.string.strMinsWalk));

            if (!TextUtils.isEmpty(modelBusinessDetails.getDescription()))
            {
                tvBusinessDesc.setText(modelBusinessDetails.getDescription());
                viewBusinessDesc.setVisibility(View.VISIBLE);
            }
            else
            {
                viewBusinessDesc.setVisibility(View.GONE);
            }
			
			// A numeric average such as "3.5" fills three and a half stars. tvRates below is set
			// even when the value is empty.
			if(modelBusinessDetails.getAvgRating().toString().length() > 0)
                ratingOverallRates.setRating(Float.parseFloat(modelBusinessDetails.getAvgRating()));

            tvRates.setText(modelBusinessDetails.getAvgRating());
            tvReviews.setText(modelBusinessDetails.getNoOfReview() + " " + getActivity().getApplicationContext().getResources().getString(R.string.strReviews));

            ArrayList<Model_Business_Category> list_Category = modelBusinessDetails.getModelBusinessCategories();
            if(list_Category != null && list_Category.size() > 0)
            {
                Model_Business_Category modelBusinessCategory = list_Category.get(0);
                tvBusinessCategory.setText(modelBusinessCategory.getName());
            }

            // Both coordinates must be non-empty and numeric. On a reload the map already exists,
            // so initilizeMap does nothing, and the marker from the first load stays.
            if(modelBusinessDetails.getLat().toString().length() > 0 &&
                    modelBusinessDetails.getLng().toString().length() > 0)
            {
                lat = Double.parseDouble(modelBusinessDetails.getLat());
                lng = Double.parseDouble(modelBusinessDetails.getLng());
                initilizeMap(lat, lng);
            }

            // Shows the user's own earlier rating. On the first load this runs before the change
            // listener is attached.
            if(modelBusinessDetails.getRate().toString().length() > 0)
                ratingGiveRates.setRating(Float.parseFloat(modelBusinessDetails.getRate()));

            LoginSession loginSession = new LoginSession(getActivity());
            if (loginSession.isUserLoggedIn())
            {
                // The listener also fires when setRating is called from code, for example on a
                // reload, so only a change made by the user posts.
                ratingGiveRates.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener()
                {
                    @Override

                    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser)
                    {
                        if (!fromUser)
                            return;
                        String review = "";
                        String str = String.valueOf(rating);
                        // The rating goes out as text, for example 4.0f becomes "4.0". It is sent
                        // with an empty review and the stored rating id.
                        CallWriteReviewsAPI(str, review, modelBusinessDetails.getRateID());
                    }
                });
            }

            // Builds one tappable row per category in code. Each row is a RelativeLayout with the
            // name on the left, a go icon on the right and a 2-pixel line along the bottom,
            // appended to llTryThisView.
            for(int j=0; j<modelBusinessDetails.getModelBusinessRandomCategories().size(); j++)
            {
                final Model_Business_Random_Category modelBusinessRandomCategory = modelBusinessDetails.getModelBusinessRandomCategories().get(j);

                // Parent Relative layout
                RelativeLayout relativeLayout = new RelativeLayout(getActivity());
                LinearLayout.LayoutParams relativeParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                // setMargins takes pixels, so these spacings are not scaled for screen density.
                relativeParams.setMargins(10, 20, 10, 10);
                relativeLayout.setLayoutParams(relativeParams);

                // for textview
                final RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                textParams.setMargins(0, 10, 0, 0);
                textParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                textParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                final MtplTextView textView = new MtplTextView(getActivity());
                // Every row's text view gets the same id. The BELOW rule resolves inside each
                // row's own RelativeLayout, so rows never refer to each other.
                textView.setId(R.id.mtplTextview);
                textView.setPadding(0, 10, 0, 0);
                textView.setText(modelBusinessRandomCategory.getName());
                textView.setTextColor(getActivity().getApplicationContext().getResources().getColor(R.color.white));
                textView.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "OpenSans-Regular.ttf"));

                // for imageview
                RelativeLayout.LayoutParams imagelayoutparam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                imagelayoutparam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                imagelayoutparam.addRule(RelativeLayout.CENTER_IN_PARENT);
                ImageView imageView = new ImageView(getActivity());
                imageView.setImageDrawable(getActivity().getApplicationContext().getResources().getDrawable(R.drawable.ic_go));

                // for view
                RelativeLayout.LayoutParams viewparam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        2);
                viewparam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                viewparam.setMargins(0, 10, 0, 0);
                // The line is pinned to the row's bottom and placed below the text, so it sits
                // under the name.
                viewparam.addRule(RelativeLayout.BELOW, R.id.mtplTextview);
                View myView = new View(getActivity());
                myView.setBackgroundColor(getActivity().getApplicationContext().getResources().getColor(R.color.appName_color));

                relativeLayout.addView(textView, textParams);
                relativeLayout.addView(imageView, imagelayoutparam);
                relativeLayout.addView(myView, viewparam);

                relativeLayout.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        CM.setSp(getActivity(), CV.CAT_ID, modelBusinessRandomCategory.getId());

                        FragmentManager fm = getActivity().getSupportFragmentManager();
                        // The count is read before popping, and each popBackStack call queues one
                        // pop. With three entries, three pops are queued, and the replace below
                        // commits after them.
                        int count = fm.getBackStackEntryCount();
                        for(int i = 0; i < count; ++i)
                        {
                            fm.popBackStack();
                        }

                        Fragment fragment = new FragHomeVCScreen();
                        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                        fragmentTransaction.setCustomAnimations(
                                R.anim.push_in_from_left, 0, 0,
                                R.anim.push_out_to_left);
                        // The home screen replaces whatever the dashboard container holds, with
                        // its enter and pop-exit animations.
                        fragmentTransaction.replace(R.id.container_dashboard, fragment);
                        fragmentTransaction.commit();
                    }
                });
                llTryThisView.addView(relativeLayout);
            }
        }
    }

    /**
     * Opens the image viewer on the tapped image with the whole user-image list. It passes the
     * image's own business id and image id, plus the Google-place flag.
     */
    @Override
    public void OnClick(Model_Business_UserImages modelBusinessUserImages, int position)
    {
        Intent intent = new Intent(getActivity(), ViewUserImagesScreen.class);
        intent.putParcelableArrayListExtra("UserImageList", modelBusinessDetails.getModelBusinessUserImages());
        intent.putExtra("position", position);
        intent.putExtra("businessID", modelBusinessUserImages.getBusinessId());
        intent.putExtra("imgID", modelBusinessUserImages.getId());
        intent.putExtra("isGooglePlace", isGooglePlace);
        // This uses the fragment's own startActivityForResult, so the result comes back to this
        // fragment's onActivityResult under ACTIVITY_RESULTCODE_USER_IMAGES.
        startActivityForResult(intent, ACTIVITY_RESULTCODE_USER_IMAGES);
    }

    /**
     * Posts the chosen rating for this business with the stored rating id. The bar already shows
     * the new value, so a 200 response changes no views.
     */
    public void CallWriteReviewsAPI(String rating, String review, String rateID)
    {
        final APIParameters parameters = new APIParameters(getActivity(), true, false);

        Call<ResponseBody> call = parameters.WriteReviewsParameters(BusinessID, rating, review, rateID, getActivity());
        if (call == null)
            return;

        call.enqueue(new Callback<ResponseBody>()
                     {
                         @Override
                         public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response)
                         {
                             parameters.DismissLoader();
                             Log.e("Response :-->", "Response code :-->" + response.code());
                             if (response.code() == 200)
                             {
                                 GetWriteReviewData(response);
                             }
                         }

                         @Override
                         public void onFailure(Call<ResponseBody> call, Throwable t)
                         {
                             parameters.DismissLoader();
                             CM.showPopupCommonValidation(parameters.getActivity(), parameters.getActivity().getString(R.string.msg_internet_unavailable_msg), false);
                         }
                     }
        );

    }

    /**
     * Reads the body through CM.GetAPIResponseStatus. The result is not used to update the screen.
     */
    public void GetWriteReviewData(Response<ResponseBody> response)
    {
        String Response = null;
        try
        {
            if (response.body() != null)
            {
                Response = CM.GetAPIResponseStatus(response.body().string(), getActivity());
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * isWish is "1" for the wish list and "0" for favourites. It is final so the response callback
     * can pass it on to the handler.
     */
    public void CallAddWishListOrFavAPI(final String isWish, String categoryId, String isGooglePlace)
    {
        final APIParameters parameters = new APIParameters(getActivity(), true, false);

        Call<ResponseBody> call = parameters.WishOrFavParameters(BusinessID, isWish, getActivity(), categoryId, isGooglePlace);
        if (call == null)
            return;

        call.enqueue(new Callback<ResponseBody>()
                     {
                         @Override
                         public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response)
                         {
                             parameters.DismissLoader();
                             Log.e("Response :-->", "Response code :-->" + response.code());
                             if (response.code() == 200)
                             {
                                 GetAddWishListOrFavData(response, isWish);
                             }
                         }

                         @Override
                         public void onFailure(Call<ResponseBody> call, Throwable t)
                         {
                             parameters.DismissLoader();
                             CM.showPopupCommonValidation(parameters.getActivity(), parameters.getActivity().getString(R.string.msg_internet_unavailable_msg), false);
                         }
                     }
        );

    }

    /**
     * The new entry's id is read from the response's "id" field and stored on the model, so a
     * later remove sends it. The label and flag then switch to the remove state.
     */
    public void GetAddWishListOrFavData(Response<ResponseBody> response, String isWish)
    {
        String Id = "";
        String Response = null;
        try
        {
            if (response.body() != null)
            {
                Response = CM.GetAPIResponseStatus(response.body().string(), getActivity());
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }

        if (Response == null)
            return;

        if (isWish.equalsIgnoreCase("1"))
        {
            Id = CM.getValueFromJson("id",Response);
            modelBusinessDetails.setWishId(Id);
            tvAddWishList.setText(getActivity().getApplicationContext().getResources().getString(R.string.strRemoveFromWishList));
            isWishList = true;
        }
        else
        {
            Id = CM.getValueFromJson("id",Response);
            modelBusinessDetails.setFavId(Id);
            tvAddFavourite.setText(getActivity().getApplicationContext().getResources().getString(R.string.strRemoveFromFavorite));
            isFavourited = true;
        }
    }

    /**
     * Removes the entry with the given id. ID is final so the response handler can tell which list
     * it belonged to.
     */
    public void CallRemoveWishListOrFavAPI(final String ID, String categoryId, String isGooglePlace)
    {
        final APIParameters parameters = new APIParameters(getActivity(), true, false);

        Call<ResponseBody> call = parameters.RemoveWishOrFavParameters(ID, getActivity(), categoryId, isGooglePlace);
        if (call == null)
            return;

        call.enqueue(new Callback<ResponseBody>()
                     {
                         @Override
                         public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response)
                         {
                             parameters.DismissLoader();
                             Log.e("Response :-->", "Response code :-->" + response.code());
                             if (response.code() == 200)
                             {
                                 GetRemoveWishListOrFavData(response, ID);
                             }
                         }

                         @Override
                         public void onFailure(Call<ResponseBody> call, Throwable t)
                         {
                             parameters.DismissLoader();
                             CM.showPopupCommonValidation(parameters.getActivity(), parameters.getActivity().getString(R.string.msg_internet_unavailable_msg), false);
                         }
                     }
        );

    }

    /**
     * Picks which flag to clear from the ID that was removed.
     */
    public void GetRemoveWishListOrFavData(Response<ResponseBody> response, String ID)
    {
        String Response = null;
        try
        {
            if (response.body() != null)
            {
                Response = CM.GetAPIResponseStatus(response.body().string(), getActivity());
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }

        if(Response == null)
            return;

        // The flag and the stored wish id together pick the list. For example, with wish id "12"
        // and favourite id "15", removing "15" clears the favourite. The stored ids are not
        // cleared, and the flags decide the next tap.
        if(isWishList && ID.equals(modelBusinessDetails.getWishId()))
        {
            tvAddWishList.setText(getActivity().getApplicationContext().getResources().getString(R.string.strAddToWishList));
            isWishList = false;
        }
        else
        {
            tvAddFavourite.setText(getActivity().getApplicationContext().getResources().getString(R.string.strAddToFavorite));
            isFavourited = false;
        }
    }

    /**
     * Stores the map so initilizeMap does not ask again. A marker is added only when both
     * coordinates are non-zero, so a coordinate that is exactly 0 gets no marker.
     */
    @Override
    public void onMapReady(GoogleMap googleMap)
    {
        this.googleMap = googleMap;

        if (lat != 0 && lng != 0)
        {
            CM.Addmarker(googleMap, lat, lng);
        }
        if (googleMap == null)
        {
            Toast.makeText(getActivity(), "Sorry! unable to create maps", Toast.LENGTH_SHORT).show();
        }
    }
}
