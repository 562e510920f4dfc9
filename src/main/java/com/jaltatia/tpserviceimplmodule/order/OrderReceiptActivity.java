/*
 * Collects invoice details for one order or a batch of orders, submits the invoice request through
 * CloudOrderManager, then polls for the issued invoice and either opens its link or hands off to
 * OrderReceiptDetailActivity. onCreate runs initData first. It reads the intent extras and fetches
 * the recent normal and VAT invoices used for history and auto-fill. initViews then wires the two
 * tabs (mType) and the personal/company checkboxes (mInvoiceCardType, mPrivCardType), which decide
 * which inputs are shown and which are required. Edits drive updateBtnState; submit runs
 * validBeforeSubmit, submitInvoice, then queryOrderStatus/afterInvoiceQuery or queryInvoice, which
 * re-polls on a one-second delay. Tagged requests use the strings registered in initView so
 * onDestroy can cancel them.
 */
package com.jaltatia.tpserviceimplmodule.order;

import com.melsaro.ipc.R;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import callbacks.ResponseHandler;
import cloudstorage.CloudOrderManager;
import androidx.core.content.ContextCompat;
import databinding.ActivityOrderReceiptBinding;
import app.flowcard3.InvoiceType;
import app.flowcard3.OrderType;
import kotlin.Unit;
import app.utils.AppRecoveryUtils;
import app.cloudstorage3.ServiceHub;
import app.track.TrackProxy;
import androidx.core.content.ContextCompat;

import com.jaltatia.log.TPLog;
import com.jaltatia.phone.screen.TPScreenUtils;
import com.jaltatia.phone.softkeyboard.SoftKeyboardUtils;
import com.jaltatia.tool.sanitycheck.SanityCheckResult;
import com.jaltatia.tool.sanitycheck.SanityCheckUtil;
import com.jaltatia.tool.sanitycheck.SanityCheckUtilImpl;
import com.jaltatia.tplibcomm.ui.activity.base.CommonBaseActivity;
import com.jaltatia.tpserviceimplmodule.bean.ContentBean;
import com.jaltatia.tpserviceimplmodule.bean.InvoiceBean;
import com.jaltatia.tpserviceimplmodule.bean.ReceiptBean;
import com.jaltatia.tpserviceimplmodule.bean.ReceiptDeliveryBean;
import com.jaltatia.uifoundation.dialog.TipsDialog;
import com.jaltatia.uifoundation.edittext.TPCommonEditText;
import com.jaltatia.uifoundation.edittext.TPCommonEditTextCombine;
import com.jaltatia.uifoundation.edittext.TPEditTextValidator;
import com.jaltatia.uifoundation.edittext.TPRightEnterEditTextCombine;
import com.jaltatia.uifoundation.view.TitleBar;
import com.jaltatia.util.TPViewUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Acts as its own listener for the checkboxes (onCheckedChanged), for the title and taxpayer
 * inputs (onTextChanged) and, through the base class, for view clicks (onClick).
 */
public class OrderReceiptActivity extends CommonBaseActivity<ActivityOrderReceiptBinding> implements CompoundButton.OnCheckedChangeListener, TPRightEnterEditTextCombine.OnTextChangeListener {
    public static final String TAG;
    public static final String REQ_SEARCH_INVOICE_BY_COMPANY;
    public static final String REQ_ADD_INVOICE;
    public static final String REQ_INQUIRE_ORDER_BY_ID;
    public static final String REQ_GET_LATEST_INVOICES;
    public static final String REQ_ADD_INVOICE_BATCH;

    static {
        TAG = "com.jaltatia.tpserviceimplmodule.order.OrderReceiptActivity";
        String name = OrderReceiptActivity.class.getName();
        REQ_SEARCH_INVOICE_BY_COMPANY = name + "_cloudStorageReqSearchInvoiceInfoByCompany";
        REQ_ADD_INVOICE = name + "_cloudStorageReqAddInvoice";
        REQ_INQUIRE_ORDER_BY_ID = name + "_cloudStorageReqInquireOrderById";
        REQ_GET_LATEST_INVOICES = name + "_cloudStorageReqGetLatestInvoices";
        REQ_ADD_INVOICE_BATCH = name + "_cloudStorageReqAddInvoice";
    }

    /**
     * View references found in initViews. They are null before onCreate reaches initViews, so no
     * method that touches them may run earlier.
     */
    public CheckBox mCbPerson;
    public CheckBox mCbCompany;
    public TPCommonEditTextCombine mEtPersonal;
    public TPCommonEditTextCombine mEtEmail;
    public TPRightEnterEditTextCombine mTitleEt;
    public ConstraintLayout mClEnterpriseNumber;
    public TPRightEnterEditTextCombine mEnterpriseNumberEt;
    public ImageView mIvHelp;
    public ImageView mIvHistory;

    /**
     * Read from the "order_id" extra; used for requests when entranceType is SingleOrder.
     */
    public String orderId;
    /**
     * Replaced in initData by the "extra_order_id_list" extra, which is null when the screen was
     * started through startWithOrderId.
     */
    public ArrayList<String> orderIds = new ArrayList<>();
    /**
     * Falls back to OrderType.SingleOrder in initData when the extra is absent, as it is for
     * startWithOrderId.
     */
    public OrderType entranceType;

    // 1: normal invoice, 2: VAT invoice
    public int mType;
    /**
     * Set together with mInvoiceCardType in onCheckedChanged, so both always hold the same 1 or 2.
     * getInvoiceTitle and buildReceipt read this copy; showInvoiceView and validBeforeSubmit read
     * the other.
     */
    public int mPrivCardType;
    // 1: personal, 2: company
    public int mInvoiceCardType;

    /**
     * The title bar's right-hand text, used as the submit button and as the anchor for the history
     * popup.
     */
    public TextView mSubmitBtn;
    /**
     * Tab buttons; the selected tab is shown by disabling it in showInvoiceView.
     */
    public TextView mCommBtn;
    public TextView mTaxBtn;

    /**
     * Suggestion panel under the title input, filled from searchInvoices results and hidden on
     * empty results, errors or a pick.
     */
    public RelativeLayout mTitleRv;
    public RecyclerView mTitleRecyclerView;
    public ImageView mTitleArrowIv;
    public InvoiceAdapter2 mAdapter2;

    /**
     * Set from CloudOrderManager by onNewIntent, and reset to null when request 1606 comes back
     * cancelled.
     */
    public ReceiptDeliveryBean deliveryBean = null;
    /**
     * Recent invoices of NORMAL and VAT type from loadInvoices. The indexes mark the record last
     * picked in the history popup and reset to 0 whenever a list is reloaded.
     */
    public List<InvoiceBean> mPersonList;
    public List<InvoiceBean> mTaxList;
    public int mPersonIdx;
    public int mTaxIdx;

    public SparseArray<String> mIdMap;
    /**
     * Title of the record last applied by applyInvoice. The title watcher skips the search while
     * the text equals it, so filling a record does not pop up suggestions for itself.
     */
    public String mLastInputTitle;
    /**
     * Number of delayed re-polls done by queryInvoice in the current chain; reset to 0 when the
     * chain ends or a link is opened.
     */
    public int mRetryCount;
    /**
     * Make showInvoiceView auto-fill a history record at most once per tab for the life of this
     * screen.
     */
    public boolean mHasApplyPerson;
    public boolean mHasApplyTax;
    public SanityCheckUtil sanityCheckUtil;

    /**
     * Latest validation results. Validators and checkTaxpayerId store them here, and the
     * is...Status and isEmailStateCorrect methods read them. A null person-name result counts as
     * valid.
     */
    public SanityCheckResult enterpriseCheckResult;
    public SanityCheckResult personNameCheckResult = null;
    public SanityCheckResult emailCheckResult = null;
    /**
     * True when requestInvoice answered -601. It then switches afterInvoiceQuery and the
     * open-invoice dialog to the finish-with-70401 path instead of polling.
     */
    public boolean mSkipCheckTaxIdResult = false;

    /**
     * Main-thread handler that runs the delayed re-poll in queryInvoice.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Set just before an invoice link is opened in another app, so returning to this screen
     * finishes it with the result already set.
     */
    public boolean mFinishOnResume;
    /**
     * Result of tryRecoverActivity in onCreate, handed to restoreActivityState in onDestroy.
     */
    public boolean mRedirected;

    /**
     * Launches for a single order with request code 1604; entranceType then defaults to
     * SingleOrder.
     */
    public static void startWithOrderId(Activity activity, String orderId) {
        Intent intent = new Intent(activity, OrderReceiptActivity.class);
        intent.putExtra("order_id", orderId);
        activity.startActivityForResult(intent, 1604);
    }

    /**
     * Launches for several orders with request code 1604. The entrance type decides whether
     * requests use the list or a single id.
     */
    public static void startWithOrderIds(Activity activity, ArrayList<String> orderIds, OrderType entranceType) {
        Intent intent = new Intent(activity, OrderReceiptActivity.class);
        intent.putExtra("extra_order_id_list", orderIds);
        intent.putExtra("extra_order_receipt_entrance_type", entranceType);
        activity.startActivityForResult(intent, 1604);
    }


    /**
     * Returns to the receipt screen below in the task with the chosen delivery's id, which
     * onNewIntent looks up.
     */
    public static void startWithDelivery(Activity activity, int deliveryId) {
        Intent intent = new Intent(activity, OrderReceiptActivity.class);
        intent.putExtra("address_info", deliveryId);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
    }

    @Override
    public ActivityOrderReceiptBinding createBinding() {
        return ActivityOrderReceiptBinding.inflate(getLayoutInflater());
    }

    @Override
    public void initView() {
        getStringList().add(REQ_SEARCH_INVOICE_BY_COMPANY);
        getStringList().add(REQ_ADD_INVOICE);
        getStringList().add(REQ_INQUIRE_ORDER_BY_ID);
        getStringList().add(REQ_GET_LATEST_INVOICES);
        getStringList().add(REQ_ADD_INVOICE_BATCH);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        this.setIntent(intent);
        int integerExtra = intent.getIntExtra("address_info", -1);
        ReceiptDeliveryBean shoppingDeliveryInfo = CloudOrderManager.INSTANCE.getDeliveryById(integerExtra);
        deliveryBean = shoppingDeliveryInfo;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        mRedirected = AppRecoveryUtils.INSTANCE.tryRecoverActivity(this);
        if (mRedirected) {
            return;
        }
        super.onCreate(savedInstanceState);
        initData();

        setContentView(getBinding().getRoot());
        initViews();
    }

    @Override
    public void onDestroy() {
        if (AppRecoveryUtils.INSTANCE.restoreActivityState(this, mRedirected)) {
            return;
        }

        // Cancels the requests issued under the tags registered in initView.
        ServiceHub.INSTANCE.cancelJobs(getStringList());
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mFinishOnResume) {
            finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1606) {
            if (resultCode == Activity.RESULT_CANCELED) {
                deliveryBean = null;
            }
        } else if (requestCode == 1614) {
            setResult(70402);
            finish();
        }
    }

    /**
     * Defaults to the first tab with the personal card type. Both loadInvoices calls are
     * asynchronous, so the lists are still empty when initViews runs unless the responses have
     * already arrived.
     */
    public final void initData() {
        mInvoiceCardType = 1;
        orderId = getIntent().getStringExtra("order_id");
        orderIds = getIntent().getStringArrayListExtra("extra_order_id_list");
        mType = 1;
        mPrivCardType = 1;

        mPersonList = new ArrayList<>();
        mTaxList = new ArrayList<>();
        loadInvoices(InvoiceType.NORMAL);
        loadInvoices(InvoiceType.VAT);

        // Fresh per-screen state; the auto-fill flags start false so the first visit to each tab
        // may fill a record.
        mIdMap = new SparseArray<>();
        mHasApplyPerson = false;
        mHasApplyTax = false;
        mRetryCount = 0;
        sanityCheckUtil = SanityCheckUtilImpl.INSTANCE;
        entranceType = (OrderType) getIntent().getSerializableExtra("extra_order_receipt_entrance_type");
        if (entranceType == null) {
            entranceType = OrderType.SingleOrder;
        }
    }

    /**
     * On code 0 the response replaces the list that matches the type and resets its picker index
     * to 0. On any other code the list keeps its old contents, empty at startup. dismissLoading
     * runs for every response.
     */
    public final void loadInvoices(InvoiceType type) {
        CloudOrderManager.INSTANCE.queryInvoicesByPage(5, new ArrayList<>(Collections.singletonList(type.toString())), new ResponseHandler<ArrayList<InvoiceBean>>() {
            @Override
            public void onRequest() {
            }

            @Override
            public void onResponse(int code, ArrayList<InvoiceBean> response, String message) {
                dismissLoading();
                if (code == 0) {
                    if (type == InvoiceType.NORMAL) {
                        mPersonList.clear();
                        mPersonList.addAll(response);
                        mPersonIdx = 0;
                    } else {
                        mTaxList.clear();
                        mTaxList.addAll(response);
                        mTaxIdx = 0;
                    }
                }
            }
        }, REQ_GET_LATEST_INVOICES);
    }

    /**
     * Builds every view and input, then performs a click on the personal tab. The initial state
     * therefore comes from the same onClick path as a user tap: mType 1, title hints reset,
     * showInvoiceView(1).
     */
    public final void initViews() {
        setupTitleBar();

        mCommBtn = findViewById(R.id.tv_personal);
        styleTabView(mCommBtn);
        mTaxBtn = findViewById(R.id.tv_company);
        styleTabView(mTaxBtn);

        initCheckBoxes();

        mIvHelp = findViewById(R.id.iv_help);
        mIvHelp.setOnClickListener(this);

        mEtPersonal = findViewById(R.id.et_card_type_personal);
        mEtEmail = findViewById(R.id.et_email);
        mTitleEt = findViewById(R.id.et_title_name);
        mClEnterpriseNumber = findViewById(R.id.cl_enterprise_number);
        mEnterpriseNumberEt = findViewById(R.id.et_enterprise_number);
        mIvHistory = findViewById(R.id.iv_history);
        mIvHistory.setOnClickListener(this);

        mTitleRv = findViewById(R.id.rl_title_suggest);
        mTitleRecyclerView = findViewById(R.id.rv_title_suggest);
        mTitleArrowIv = findViewById(R.id.iv_title_suggest);

        // Picking a suggestion hides the panel and fills the title and taxpayer fields through
        // applyInvoice.
        mAdapter2 = new InvoiceAdapter2(new InvoiceAdapter2.OnInvoiceClickListener() {
            @Override
            public void onInvoiceClick(InvoiceBean invoiceBean) {
                mTitleRv.setVisibility(View.GONE);
                applyInvoice(invoiceBean);
            }
        });
        mTitleRecyclerView.setAdapter(mAdapter2);

        // Limits the suggestion list height
        mTitleRecyclerView.setLayoutManager(new LinearLayoutManager(this) {
            @Override
            public void setMeasuredDimension(Rect dest, int widthSpec, int heightSpec) {
                // Keeps the width spec and replaces the height spec with AT_MOST tpt_208. A list
                // shorter than that stays short, and a longer one scrolls inside the cap.
                super.setMeasuredDimension(dest, widthSpec, View.MeasureSpec.makeMeasureSpec(OrderReceiptActivity.this.getResources().getDimensionPixelSize(R.dimen.tpt_208), View.MeasureSpec.AT_MOST));
            }
        });

        // Adds a tpt_1 gap above every item after the first. onDrawOver then paints a dust_gray
        // divider into that gap, inset by tpt_14 on both sides.
        mTitleRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                                                 @Override
                                                 public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                                                     super.getItemOffsets(outRect, view, parent, state);
                                                     int pos = parent.getChildAdapterPosition(view);
                                                     if (pos > 0) {
                                                         outRect.top = parent.getResources().getDimensionPixelOffset(R.dimen.tpt_1);
                                                     }
                                                 }

                                                 @Override
                                                 public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
                                                     onDraw(c, parent, state);
                                                     Paint paint = new Paint();
                                                     paint.setColor(ContextCompat.getColor(parent.getContext(), R.color.dust_gray));
                                                     int lineHeight = parent.getResources().getDimensionPixelOffset(R.dimen.tpt_1);
                                                     int padding = parent.getResources().getDimensionPixelOffset(R.dimen.tpt_14);
                                                     for (int i = 0; i < parent.getChildCount(); i++) {
                                                         View child = parent.getChildAt(i);
                                                         int pos = parent.getChildAdapterPosition(child);
                                                         if (pos > 0) {
                                                             c.drawRect(child.getLeft() + padding, child.getTop() - lineHeight, child.getRight() - padding, child.getTop(), paint);
                                                         }
                                                     }
                                                 }
                                             }
        );
        setupPersonNameEdit();
        setupEmailEdit();
        setupTitleEdit();
        setupTaxpayerEdit();
        // Also goes through TrackProxy.trackClick in onClick, like a real tap.
        mCommBtn.performClick();
    }

    /**
     * Both listeners are needed to make the pair act like radio buttons. Tapping a checked box
     * unchecks it, then onClick checks it again. Checking one box unchecks the other in
     * onCheckedChanged.
     */
    public final void initCheckBoxes() {
        mCbPerson = findViewById(R.id.cb_person_card_type);
        mCbCompany = findViewById(R.id.cb_company_card_type);
        mCbPerson.setOnClickListener(this);
        mCbCompany.setOnClickListener(this);
        mCbPerson.setOnCheckedChangeListener(this);
        mCbCompany.setOnCheckedChangeListener(this);
    }

    /**
     * Submit starts disabled; updateBtnState enables it once the required fields for the current
     * tab are filled.
     */
    public final void setupTitleBar() {
        TitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.updateLeftImage(this);
        titleBar.updateCenterText(getString(R.string.app_order_receipt_title));
        mSubmitBtn = (TextView) titleBar.getRightText();
        mSubmitBtn.setVisibility(View.VISIBLE);
        mSubmitBtn.setText(R.string.app_common_submit);
        mSubmitBtn.setTextColor(ContextCompat.getColor(this, R.color.title_bar_right_text));
        mSubmitBtn.setOnClickListener(this);
        mSubmitBtn.setEnabled(false);
    }

    /**
     * Gives a tab a state-dependent rounded background from TPViewUtils and routes its taps to
     * onClick.
     */
    public final void styleTabView(TextView tv) {
        tv.setBackground(TPViewUtils.getRectangularSelector(TPViewUtils.getRectangularShape(TPScreenUtils.dp2px(2, this), TPScreenUtils.dp2px(1, this), ContextCompat.getColor(this, R.color.black)), TPViewUtils.getRectangularShape(TPScreenUtils.dp2px(2, this), TPScreenUtils.dp2px(1, this), ContextCompat.getColor(this, R.color.mariner)), null, TPViewUtils.getRectangularShape(TPScreenUtils.dp2px(2, this), TPScreenUtils.dp2px(1, this), ContextCompat.getColor(this, R.color.gainsboro))));
        tv.setOnClickListener(this);
    }

    /**
     * The validator stores its result in personNameCheckResult. Empty text fails, more than 6
     * characters fails, and anything else sets null, which counts as valid. For example, "Li Wei"
     * (6 characters) passes and "Li Weii" fails. The field starts null, so the name counts as
     * valid until the validator has run on bad text.
     */
    public final void setupPersonNameEdit() {
        mEtPersonal.setTextOfClearEdt(null, R.string.app_pay_option_coupon_no_used);
        mEtPersonal.getClearEditText().setTextColor(ContextCompat.getColor(this, R.color.tplink_green));
        mEtPersonal.registerStyleWithLineLeftHintRightEnt(getString(R.string.app_order_receipt_person_personal_hit), true);

        mEtPersonal.getUnderHintTv().setBackgroundColor(ContextCompat.getColor(this, R.color.silver));
        mEtPersonal.getClearEditText().enableClearBtnDrawable(false);
        mEtPersonal.setValidator(new TPEditTextValidator() {
            @Override
            public SanityCheckResult validate(TPCommonEditText edit, String text) {
                if (text.isEmpty()) {
                    personNameCheckResult = new SanityCheckResult(-1, getString(R.string.title_cannot_be_null2));
                } else {
                    if (text.length() > 6) {
                        personNameCheckResult = new SanityCheckResult(-1, getString(R.string.title_max_length_err));
                    } else {
                        personNameCheckResult = null;
                    }
                }
                return personNameCheckResult;
            }
        });
        // Each edit re-runs updateBtnState, which needs a non-empty name on tab 1 with the
        // personal card.
        registerTextChanger(mEtPersonal);
    }

    /**
     * Relies on sanityCheckEmailOrPhone. Code -7 becomes 0 on tab 1 and keeps -7 with the
     * empty-email message on tab 2. Any other negative code gets the generic format message. The
     * != -7 test keeps the tab 2 empty message from being overwritten.
     */
    public final void setupEmailEdit() {
        mEtEmail.setTextOfClearEdt(null, R.string.app_pay_option_coupon_no_used);
        mEtEmail.getClearEditText().setTextColor(ContextCompat.getColor(this, R.color.tplink_green));
        mEtEmail.registerStyleWithLineLeftHintRightEnt(getString(R.string.app_order_receipt_person_email_hit), true);

        mEtEmail.getUnderHintTv().setBackgroundColor(ContextCompat.getColor(this, R.color.silver));
        mEtEmail.getClearEditText().enableClearBtnDrawable(false);
        mEtEmail.setValidator(new TPEditTextValidator() {
            @Override
            public SanityCheckResult validate(TPCommonEditText edit, String text) {
                emailCheckResult = sanityCheckUtil.sanityCheckEmailOrPhone(text);
                // -7: empty email, allowed for normal invoices
                if (emailCheckResult.errorCode == -7) {
                    if (mType == 1) {
                        emailCheckResult.errorCode = 0;
                    } else {
                        emailCheckResult.errorMsg = getString(R.string.email_cannot_be_null_tip);
                    }
                }
                if (emailCheckResult.errorCode < 0 && emailCheckResult.errorCode != -7) {
                    emailCheckResult.errorMsg = getString(R.string.err_email_fmt);
                }
                return emailCheckResult;
            }
        });
        registerTextChanger(mEtEmail);
    }

    /**
     * Empty text is accepted here outright; on tab 2, isBtnEnable already keeps submit disabled
     * while the email is empty. Non-empty text needs a stored result that is non-negative or -7. A
     * null result, meaning the validator never ran, fails.
     */
    public final boolean isEmailStateCorrect() {
        if (mEtEmail.getText().isEmpty()) {
            return true;
        }
        return emailCheckResult != null && (emailCheckResult.errorCode >= 0 || emailCheckResult.errorCode == -7);
    }

    /**
     * Sets the hint and error texts with a 40-character limit, and reports changes to
     * onTextChanged for the submit state.
     */
    public final void setupTitleEdit() {
        mTitleEt.setDefaultState(getString(R.string.app_order_receipt_invoice_name), getString(R.string.app_order_receipt_invoice_name_invalid), getString(R.string.app_order_receipt_title_cannot_be_null), 40);
        mTitleEt.setTextChangeListener(this);
        mTitleEt.setFocusChange();

        mTitleEt.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only search when the title is valid and differs from the last applied one
                if (!((s.toString().length() > 0 && s.toString().length() <= 40) && (mLastInputTitle == null || !mLastInputTitle.equals(s.toString())))) {
                    mTitleRv.setVisibility(View.GONE);
                    return;
                }
                String txt = s.toString().trim();

                // A search is sent for every edit that passes the check above. The isDestroyed
                // test stops a late response from touching views after the screen is gone.
                CloudOrderManager.INSTANCE.searchInvoices(txt, new ResponseHandler<ArrayList<InvoiceBean>>() {
                    @Override
                    public void onRequest() {

                    }

                    @Override
                    public void onResponse(int i, ArrayList<InvoiceBean> arrayList, String s) {
                        if (isDestroyed()) {
                            return;
                        }
                        if (i == 0) {
                            if (arrayList.isEmpty()) {
                                mTitleRv.setVisibility(View.GONE);
                            } else {
                                TPViewUtils.setVisibility(View.VISIBLE, mTitleRv);
                                // The arrow icon is hidden while the list is shown.
                                TPViewUtils.setVisibility(View.GONE, mTitleArrowIv);
                                mAdapter2.updateData(arrayList, txt);
                            }
                        } else {
                            mTitleRv.setVisibility(View.GONE);
                        }
                    }
                }, REQ_SEARCH_INVOICE_BY_COMPANY);

            }
        });
    }


    /**
     * Input is upper-cased by AllCaps. The second filter drops an insertion only when it is
     * exactly one space, such as a typed space; pasted text like "91 ab" passes as "91 AB".
     */
    public final void setupTaxpayerEdit() {
        mEnterpriseNumberEt.setDefaultState(getString(R.string.app_order_receipt_taxpayer_identity), getString(R.string.app_order_receipt_invoice_name), "", 0);
        mEnterpriseNumberEt.getEditText().setFilters(new InputFilter[]{new InputFilter.AllCaps(), new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                if (" ".contentEquals(source)) {
                    return "";
                }
                return null;
            }
        }});
        mEnterpriseNumberEt.setTextChangeListener(this);
        // Losing focus validates the taxpayer id and shows any error. Regaining focus hides the
        // error and restores the grey underline while the user edits.
        mEnterpriseNumberEt.getEditText().setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (!b) {
                    checkTaxpayerId();
                } else {
                    mEnterpriseNumberEt.getUnderHineLayout().setVisibility(View.GONE);
                    mEnterpriseNumberEt.getUnderLine().setBackgroundColor(ContextCompat.getColor(OrderReceiptActivity.this, R.color.underline_gray));
                }
            }
        });
    }

    /**
     * On Done with mSkipCheckTaxIdResult set, the screen finishes with 70401. Otherwise it resets
     * the retry count, sets 70402 and, for a non-null invoice, opens its link. If the launch
     * throws, the error is logged and the screen stays. afterInvoiceQuery passes null only when
     * mSkipCheckTaxIdResult is set, so a null invoice takes the first branch.
     */
    public void showOpenInvoiceDialog(InvoiceBean invoice) {
        TipsDialog.newInstance(getString(R.string.app_order_receipt_invoice_opening), null, false, false).addButton(2, getString(R.string.app_common_done)).setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
            @Override
            public void onButtonClickListener(int which, TipsDialog tipsDialog) {
                tipsDialog.dismiss();
                if (which == 2) {
                    if (mSkipCheckTaxIdResult) {
                        OrderReceiptActivity.this.setResult(70401);
                        finish();
                    } else {
                        mRetryCount = 0;
                        setResult(70402);
                        if (invoice != null) {
                            mFinishOnResume = true;
                            Uri uri = Uri.parse(invoice.getLink());
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            try {
                                startActivity(intent);
                            } catch (Exception e) {
                                TPLog.e(TAG, e.toString());
                            }
                        }
                    }
                }
            }
        }).show(getSupportFragmentManager(), TAG);
    }

    /**
     * Stores the result for isEnterpriseCorrectStatus. A negative code shows the message under the
     * field with a red underline; otherwise the hint is hidden and the underline goes back to
     * grey.
     */
    public final void checkTaxpayerId() {
        enterpriseCheckResult = sanityCheckUtil.sanityCheckTaxPayer(mEnterpriseNumberEt.getText());

        if (enterpriseCheckResult.errorCode < 0) {
            mEnterpriseNumberEt.getUnderHineLayout().setVisibility(View.VISIBLE);
            mEnterpriseNumberEt.getUnderLine().setBackgroundColor(ContextCompat.getColor(this, R.color.pastel_red));
            mEnterpriseNumberEt.getUnderHintTv().setText(enterpriseCheckResult.errorMsg);
        } else {
            mEnterpriseNumberEt.getUnderHineLayout().setVisibility(View.GONE);
            mEnterpriseNumberEt.getUnderLine().setBackgroundColor(ContextCompat.getColor(this, R.color.underline_gray));
        }
    }

    /**
     * Drops error states on the title and taxpayer inputs; it runs on every tab switch and before
     * a record is applied.
     */
    public final void clearPrompt() {
        mTitleEt.clearErrState();
        mEnterpriseNumberEt.clearErrState();
    }

    /**
     * Runs after the single-order status query whatever its result code was. In the -601 case it
     * does not poll: with an empty email it finishes with 70401, otherwise it shows the dialog. In
     * the normal case it starts polling in queryInvoice.
     */
    public final void afterInvoiceQuery() {
        dismissLoading();
        if (mSkipCheckTaxIdResult) {
            if (mEtEmail.getText().isEmpty()) {
                setResult(70401);
                finish();
            } else {
                showOpenInvoiceDialog(null);
            }
        } else {
            queryInvoice();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView.getId() == R.id.cb_person_card_type) {
            if (isChecked) {
                mInvoiceCardType = 1;
                mCbCompany.setChecked(false);
                mPrivCardType = 1;
            }
        } else if (buttonView.getId() == R.id.cb_company_card_type) {
            if (isChecked) {
                mInvoiceCardType = 2;
                mCbPerson.setChecked(false);
                mPrivCardType = 2;
            }
        }
        showInvoiceView(1);
    }

    @Override
    public void onClick(View v) {
        TrackProxy.INSTANCE.trackClick(v);
        if (v.getId() == R.id.iv_left_menu) {
            onBackPressed();
        } else if (v.getId() == R.id.tv_right_menu) {
            onAgreeClick();
        } else if (v.getId() == R.id.tv_personal) {
            mType = 1;
            mTitleEt.setDefaultState(getString(R.string.app_order_receipt_person_personal_hit), getString(R.string.title_cannot_be_null2), getString(R.string.app_order_receipt_person_title_invalid), 40);
            mEtEmail.setState(0, new SanityCheckResult(0, ""));
            showInvoiceView(1);
        } else if (v.getId() == R.id.tv_company) {
            mType = 2;
            mTitleEt.setDefaultState(getString(R.string.app_order_receipt_invoice_name), getString(R.string.app_order_receipt_invoice_name_invalid), getString(R.string.app_order_receipt_title_cannot_be_null), 40);
            mEtEmail.setState(0, new SanityCheckResult(0, ""));
            showInvoiceView(2);
        } else if (v.getId() == R.id.iv_help) {
            showTaxpayerHelp();
        } else if (v.getId() == R.id.cb_person_card_type) {
            if (!mCbPerson.isChecked()) {
                mCbPerson.setChecked(true);
            }
        } else if (v.getId() == R.id.cb_company_card_type) {
            if (!mCbCompany.isChecked()) {
                mCbCompany.setChecked(true);
            }
        } else if (v.getId() == R.id.iv_history) {
            showInvoicePicker();
        }
    }

    /**
     * Uses the list and current index for the active tab. A selection stores the new index, so the
     * popup opens on it next time, then fills the fields.
     */
    public final void showInvoicePicker() {
        List<InvoiceBean> list;
        int idx;
        if (mType == 1) {
            list = mPersonList;
            idx = mPersonIdx;
        } else {
            list = mTaxList;
            idx = mTaxIdx;
        }

        InvoicePopupWindow popupWindow = new InvoicePopupWindow(this, list, idx, new InvoicePopupWindow.OnInvoiceSelectedListener() {
            @Override
            public void onInvoiceSelected(int which) {
                if (mType == 1) {
                    mPersonIdx = which;
                    applyInvoice(mPersonList.get(which));
                } else {
                    mTaxIdx = which;
                    applyInvoice(mTaxList.get(which));
                }
            }
        });
        // Anchored at the bottom of the window through the submit button's window.
        popupWindow.showAtLocation(mSubmitBtn, Gravity.BOTTOM, 0, 0);
    }

    public final void showTaxpayerHelp() {
        TipsDialog.newInstance(getString(R.string.app_order_receipt_taxpayer_id_detail), null, false, false).addButton(2, getString(R.string.app_common_done)).setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
            @Override
            public void onButtonClickListener(int which, TipsDialog tipsDialog) {
                tipsDialog.dismiss();
            }
        }).show(getSupportFragmentManager(), TAG);
    }

    @Override
    public void onTextChanged() {
        updateBtnState();
    }

    /**
     * Tab 1 with the personal card needs a valid name and email. Tab 1 with the company card, and
     * tab 2, re-run the taxpayer check first so the result reflects the current text, then need it
     * valid plus a valid email. Any other combination passes.
     */
    public final boolean validBeforeSubmit() {
        if (mType == 1) {
            if (mInvoiceCardType == 1) {
                return isPersonNameCorrectStatus() && isEmailStateCorrect();
            } else if (mInvoiceCardType == 2) {
                checkTaxpayerId();
                return isEnterpriseCorrectStatus() && isEmailStateCorrect();
            }
        } else if (mType == 2) {
            checkTaxpayerId();
            return isEnterpriseCorrectStatus() && isEmailStateCorrect();
        }
        return true;
    }

    /**
     * Null, before any check has run, counts as invalid; validBeforeSubmit calls checkTaxpayerId
     * first, so it is set by then.
     */
    public final boolean isEnterpriseCorrectStatus() {
        return enterpriseCheckResult != null && enterpriseCheckResult.errorCode >= 0;
    }

    public final boolean isPersonNameCorrectStatus() {
        return personNameCheckResult == null;
    }

    /**
     * Hides the keyboard and focus before validating, then submits only if every check for the
     * current tab passes.
     */
    public final void onAgreeClick() {
        SoftKeyboardUtils.hideKeyBoardAndFocusAfterConfirm(mSubmitBtn, this);
        if (validBeforeSubmit()) {
            submitInvoice();
        }
    }

    /**
     * The loading text stays up through the whole request, status and poll chain until one of its
     * branches dismisses it. In the single-order path, -601 counts as success, sets
     * mSkipCheckTaxIdResult and goes to queryOrderStatus. In the batch path, 0 and -601 both go
     * straight to queryInvoice without setting the flag. Any other code shows the message and
     * leaves the screen as it was.
     */
    public final void submitInvoice() {
        showLoadingText(getString(R.string.loading_tips_subtext));
        if (entranceType == OrderType.SingleOrder) {
            CloudOrderManager.INSTANCE.requestInvoice(buildReceipt(false), (code, message) -> {
                if (code != 0 && code != -601) {
                    dismissLoading();
                    showToast2(message);
                } else {
                    mSkipCheckTaxIdResult = (code == -601);
                    queryOrderStatus();
                }
                return Unit.INSTANCE;
            }, REQ_ADD_INVOICE);
        } else {
            CloudOrderManager.INSTANCE.requestInvoiceWithTag(buildReceipt(true), (code, message) -> {
                if (code != 0 && code != -601) {
                    dismissLoading();
                    showToast2(message);
                } else {
                    queryInvoice();
                }
                return Unit.INSTANCE;
            }, REQ_ADD_INVOICE_BATCH);
        }
    }

    /**
     * Tab 1 with the personal card uses the personal name field; tab 1 with the company card, and
     * tab 2, use mTitleEt. For example, mType 2 returns the title text whatever mPrivCardType
     * holds. Other values give "".
     */
    public final String getInvoiceTitle() {
        boolean isNormal = (mType == 1 && mPrivCardType == 1);
        boolean isTaxPayer = (mType == 1 && mPrivCardType == 2);
        boolean isVat = (mType == 2);
        if (isNormal) {
            return mEtPersonal.getText();
        }
        return !isTaxPayer && !isVat ? "" : mTitleEt.getText();
    }

    /**
     * 1 maps to NORMAL, 2 to VAT, and any other value to PAPER.
     */
    public final String getInvoiceTypeValue() {
        if (mType == 1) {
            return InvoiceType.NORMAL.getValue();
        }
        if (mType == 2) {
            return InvoiceType.VAT.getValue();
        }
        return InvoiceType.PAPER.getValue();
    }

    /**
     * The taxpayer id is sent empty for tab 1 with the personal card and taken from the field
     * otherwise. A batch receipt carries orderIds and a null single id; a single receipt carries
     * orderId and a null list. The email is sent as typed, including empty.
     */
    public final ReceiptBean buildReceipt(boolean isBatch) {
        String identification = (mType == 1 && mPrivCardType == 1) ? "" : mEnterpriseNumberEt.getText();

        ContentBean contentBean = new ContentBean(getInvoiceTitle(), identification, null, null);
        String email = mEtEmail.getText();
        InvoiceBean invoiceBean;
        if (isBatch) {
            invoiceBean = new InvoiceBean(null, orderIds, getInvoiceTypeValue(), contentBean, email, null, null);
        } else {
            invoiceBean = new InvoiceBean(orderId, null, getInvoiceTypeValue(), contentBean, email, null, null);
        }
        return new ReceiptBean(invoiceBean);
    }

    public final void updateBtnState() {
        mSubmitBtn.setEnabled(isBtnEnable());
    }

    /**
     * Disables the tab being shown and enables the other. On tab 1 with the personal card, only
     * the name input shows; otherwise the title, taxpayer and help views show. The email row and
     * tip are tab 2 only, and the card-type block is tab 1 only.
     */
    public final void showInvoiceView(int type) {
        mCommBtn.setEnabled(type != 1);
        mTaxBtn.setEnabled(type != 2);

        boolean isNormal = (type == 1 && mInvoiceCardType == 1);

        findViewById(R.id.ll_personal_name).setVisibility(type == 1 ? View.VISIBLE : View.GONE);
        mEtPersonal.setVisibility(isNormal ? View.VISIBLE : View.GONE);
        mTitleEt.setVisibility(isNormal ? View.GONE : View.VISIBLE);
        mClEnterpriseNumber.setVisibility(isNormal ? View.GONE : View.VISIBLE);
        mIvHelp.setVisibility(isNormal ? View.GONE : View.VISIBLE);
        mEnterpriseNumberEt.setVisibility(isNormal ? View.GONE : View.VISIBLE);

        findViewById(R.id.ll_email_receive).setVisibility(type == 2 ? View.VISIBLE : View.GONE);
        findViewById(R.id.tv_email_tip).setVisibility(type == 2 ? View.VISIBLE : View.GONE);
        findViewById(R.id.cl_privilege_enterprise).setVisibility(type == 1 ? View.VISIBLE : View.GONE);

        clearPrompt();
        updateBtnState();

        // The margin is reset first, then widened only where history exists: tab 1 with the
        // company card, or tab 2. The first such visit per tab also fills in the record at the
        // current index.
        updateMargin(false);
        if ((type == 1 && mPrivCardType == 2 && mPersonList.size() > 0)) {
            updateMargin(true);
            if (!mHasApplyPerson) {
                mHasApplyPerson = true;
                applyInvoice(mPersonList.get(mPersonIdx));
            }
        }

        if ((type == 2 && mTaxList.size() > 0)) {
            updateMargin(true);
            if (!mHasApplyTax) {
                mHasApplyTax = true;
                applyInvoice(mTaxList.get(mTaxIdx));
            }
        }
    }

    // Shows the history icon and reserves space for it on the right of the title input
    public final void updateMargin(boolean b) {
        mIvHistory.setVisibility(View.GONE);
        if (b && mTitleEt.getVisibility() != View.VISIBLE) {
            return;
        }
        View editText = mTitleEt.getEditText();
        int margin = TPScreenUtils.dp2px(24, editText.getContext());

        editText.setPadding(editText.getPaddingLeft(), editText.getPaddingTop(), b ? margin : 0, editText.getPaddingBottom());

        TextView textView = mTitleEt.getHintTextView();
        textView.setPadding(textView.getPaddingLeft(), textView.getPaddingTop(), b ? margin : 0, textView.getPaddingBottom());
        if (b) {
            mIvHistory.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Checks only that fields are filled; formats are checked later in validBeforeSubmit. For
     * example, tab 2 with title and taxpayer id filled but no email keeps submit disabled.
     */
    public final boolean isBtnEnable() {
        boolean ret = false;
        if (mType == 1) {
            if (mInvoiceCardType == 1) {
                ret = !mEtPersonal.getText().isEmpty();
            } else {
                ret = !mTitleEt.getText().isEmpty() && !mEnterpriseNumberEt.getText().isEmpty();
            }
        } else if (mType == 2) {
            ret = !mTitleEt.getText().isEmpty() && !mEnterpriseNumberEt.getText().isEmpty() && !mEtEmail.getText().isEmpty();
        }
        return ret;
    }

    /**
     * Used only in the single-order path, after -601 or 0 from requestInvoice. The response code
     * and status are ignored; every response continues to afterInvoiceQuery.
     */
    public final void queryOrderStatus() {
        CloudOrderManager.INSTANCE.queryOrderDetail(orderId, new ResponseHandler<String>() {
            @Override
            public void onRequest() {

            }

            @Override
            public void onResponse(int code, String orderStatus, String s) {
                afterInvoiceQuery();
            }
        }, REQ_INQUIRE_ORDER_BY_ID);
    }

    /**
     * With MAX_RETRY 2 a chain makes at most three queries. The first runs with count 0; the
     * second and third run after one-second delays with counts 1 and 2. If the third still has no
     * link, the detail screen opens.
     */
    public final void queryInvoice() {
        final int MAX_RETRY = 2;
        // Rebuilt on every call from orderId or the orderIds field, which this local shadows.
        ArrayList<String> orderIds = new ArrayList<>();
        if (entranceType == OrderType.SingleOrder) {
            orderIds.add(orderId);
        } else {
            orderIds.addAll(this.orderIds);
        }
        CloudOrderManager.INSTANCE.queryInvoicesByDelivery(getScope(), orderIds, new ResponseHandler<ArrayList<InvoiceBean>>() {
            @Override
            public void onRequest() {

            }

            @Override
            public void onResponse(int code, ArrayList<InvoiceBean> invoiceBeans, String s) {
                if (code == 0) {
                    // No invoice yet means the detail screen takes over.
                    if (invoiceBeans == null || invoiceBeans.isEmpty()) {
                        dismissLoading();
                        if (entranceType == OrderType.SingleOrder) {
                            OrderReceiptDetailActivity.start(OrderReceiptActivity.this, orderId);
                        } else {
                            OrderReceiptDetailActivity.startWithOrderList(OrderReceiptActivity.this, OrderReceiptActivity.this.orderIds, OrderType.BatchOrder);
                        }
                        return;
                    }
                    // Only the first returned invoice is examined.
                    InvoiceBean invoiceBean = invoiceBeans.get(0);

                    // A non-normal receipt also goes to the detail screen; only a normal receipt
                    // can open its link here.
                    if (!invoiceBean.isNormalReceipt()) {
                        dismissLoading();
                        if (entranceType == OrderType.SingleOrder) {
                            OrderReceiptDetailActivity.start(OrderReceiptActivity.this, orderId);
                        } else {
                            OrderReceiptDetailActivity.startWithOrderList(OrderReceiptActivity.this, OrderReceiptActivity.this.orderIds, OrderType.BatchOrder);
                        }
                    } else {
                        if (invoiceBean.isReceiptStateSuccess() && !TextUtils.isEmpty(invoiceBean.getLink())) {  //有发票链接，可以uri跳转
                            dismissLoading();
                            // With no email entered, the link opens at once and the screen
                            // finishes on return. With an email, the dialog asks first.
                            if (mEtEmail.getText().isEmpty()) {
                                mRetryCount = 0;
                                setResult(70402);
                                mFinishOnResume = true;
                                try {
                                    Uri uri = Uri.parse(invoiceBean.getLink());
                                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                    startActivity(intent);
                                } catch (ActivityNotFoundException e) {
                                    TPLog.e(TAG, e.toString());
                                }

                            } else {
                                showOpenInvoiceDialog(invoiceBean);
                            }
                        } else {  //无发票链接，查询次数达到最大，跳转详情页
                            if (mRetryCount >= MAX_RETRY) {
                                dismissLoading();
                                mRetryCount = 0;
                                if (entranceType == OrderType.SingleOrder) {
                                    OrderReceiptDetailActivity.start(OrderReceiptActivity.this, orderId);
                                } else {
                                    OrderReceiptDetailActivity.startWithOrderList(OrderReceiptActivity.this, OrderReceiptActivity.this.orderIds, OrderType.BatchOrder);
                                }
                            } else {  //无发票链接，查询次数未达到最大，延时1s再查
                                mainHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        mRetryCount++;
                                        queryInvoice();
                                    }
                                }, 1000);
                            }
                        }
                    }
                } else {
                    // A failed query ends the chain silently: loading is dismissed and the screen
                    // stays as it was.
                    dismissLoading();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    /**
     * mLastInputTitle is set before setText, so the title watcher sees equal text and hides the
     * suggestion panel instead of searching. The personal name field is left untouched.
     */
    public final void applyInvoice(InvoiceBean bean) {
        clearPrompt();

        mLastInputTitle = bean.getContent().getTitle();

        mTitleEt.getEditText().setText(bean.getContent().getTitle());
        mEnterpriseNumberEt.getEditText().setText(bean.getContent().getTaxpayerId());

    }

    /**
     * Email and personal name edits refresh the submit state this way; the title and taxpayer
     * inputs go through onTextChanged instead.
     */
    public final void registerTextChanger(TPCommonEditTextCombine combine) {
        combine.setTextChanger(new TPCommonEditText.AfterTextChanger() {
            @Override
            public void afterTextChanged(Editable s) {
                updateBtnState();
            }
        });
    }
}
