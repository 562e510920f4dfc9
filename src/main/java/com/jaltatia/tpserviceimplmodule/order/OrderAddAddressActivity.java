/*
 * Lets the user add a new delivery address, or edit or delete an existing one, and opens the order
 * receipt screen with the saved delivery. onCreate reads a delivery id from the intent and, when
 * it isn't -1, loads the matching bean from DeliveryRepository before the views are built and, in
 * edit mode, prefilled. Each field's validator stores its outcome in a shared field (nameResult,
 * phoneResult, addressResult); submit reads those fields and the region text before sending an add
 * or edit request. A text watcher on each field enables the save button only while all three
 * fields hold text. Region choices come back from AddressPickerDialog through the two listener
 * callbacks, and every request carries a tag so onDestroy can cancel it.
 */
package com.jaltatia.tpserviceimplmodule.order;

import androidx.core.content.ContextCompat;
import com.melsaro.ipc.R;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.jaltatia.filemanager.TPFileUtils;
import com.jaltatia.phone.screen.TPScreenUtils;
import com.jaltatia.tool.sanitycheck.SanityCheckResult;
import com.jaltatia.tool.sanitycheck.SanityCheckUtilImpl;
import com.jaltatia.tplibcomm.ui.activity.base.CommonBaseActivity;
import com.jaltatia.uifoundation.view.TitleBar;
import com.jaltatia.tpserviceimplmodule.bean.ReceiptDeliveryBean;
import com.jaltatia.uifoundation.dialog.TipsDialog;
import com.jaltatia.uifoundation.edittext.TPCommonEditText;
import com.jaltatia.uifoundation.edittext.TPCommonEditTextCombine;
import com.jaltatia.uifoundation.edittext.TPEditTextValidator;

import java.io.File;
import java.util.ArrayList;

import androidx.viewbinding.ViewBinding;

import callbacks.RequestExecutor;
import callbacks.ResponseHandler;

import cloud.DeliveryRepository;

import com.jaltatia.phone.softkeyboard.SoftKeyboardStateHelper;

public class OrderAddAddressActivity extends CommonBaseActivity implements AddressPickerDialog.AddressResultListener {
    public static final String TAG = OrderAddAddressActivity.class.getName();
    /**
     * The three tags are registered in initView, passed with each request, and cancelled together
     * in onDestroy.
     */
    public static final String DELETE_REQUEST_TAG = TAG + "_cloudStorageReqDeleteDelivery";
    public static final String EDIT_REQUEST_TAG = TAG + "_cloudStorageReqEditDelivery";
    public static final String ADD_REQUEST_TAG = TAG + "_cloudStorageReqAddDelivery";
    /**
     * -1 means add mode; submit uses this to choose between createDelivery and updateDelivery, and
     * deleteDelivery sends it as the id to remove.
     */
    public int deliveryId;
    /**
     * Null means the name or address passed, but the phone passes only with a non-null result
     * whose errorCode is not negative (see isValidationPassed).
     */
    public SanityCheckResult nameResult = null;
    public SanityCheckResult phoneResult = null;
    public SanityCheckResult addressResult = null;
    public TPCommonEditTextCombine nameInput;
    public TPCommonEditTextCombine phoneInput;
    public TPCommonEditTextCombine addressInput;
    public TextView saveButton;
    public TextView regionBoxText;
    public LinearLayout regionErrorLayout;
    public TextView regionPickButton;
    public ConstraintLayout addressPickerLayout;
    /**
     * editingDelivery is set only when an id was passed, and switches the title and the prefill;
     * modifiedDelivery is built by submit from the current inputs and sent by createDelivery or
     * updateDelivery.
     */
    public ReceiptDeliveryBean editingDelivery = null;
    public ReceiptDeliveryBean modifiedDelivery = null;
    /**
     * Last province, city and area reported by the picker, handed back to it so it reopens at the
     * previous choice.
     */
    public String selectedProvince = null;
    public String selectedCity = null;
    public String selectedArea = null;

    /**
     * Request code 1605 is what OrderSelectAddressActivity.onActivityResult checks; pass -1 to
     * open in add mode.
     */
    public static void startForDelivery(Activity activity, int deliveryId) {
        Intent newIntent = new Intent(activity, OrderAddAddressActivity.class);
        newIntent.putExtra("delivery_id", deliveryId);
        activity.startActivityForResult(newIntent, 1605);
        activity.overridePendingTransition(R.anim.enter_transition, R.anim.exit_transition);
    }

    /**
     * Sends modifiedDelivery, which submit has already built and given the id, and on success
     * opens the receipt screen with that id; the loading indicator spans onRequest to onResponse.
     */
    public final void updateDelivery() {
        DeliveryRepository.instance.editDelivery(modifiedDelivery, new ResponseHandler<ArrayList<ReceiptDeliveryBean>>() {
            @Override
            public void onRequest() {
                showLoadingText(null);
            }

            @Override
            public void onResponse(int error, ArrayList<ReceiptDeliveryBean> addresses, String msg) {
                dismissLoading();
                if (error == 0) {
                    OrderReceiptActivity.startWithDelivery(OrderAddAddressActivity.this, modifiedDelivery.getDeliveryId());
                } else {
                    showToast(msg);
                }
            }
        }, EDIT_REQUEST_TAG);
    }

    /**
     * Reruns checkFormFilled after every edit so the save button tracks whether all three fields
     * have text; validator results are not consulted here.
     */
    public final void bindAfterTextWatcher(final TPCommonEditTextCombine box) {
        box.setTextChanger(new TPCommonEditText.AfterTextChanger() {
            @Override
            public void afterTextChanged(Editable editable) {
                OrderAddAddressActivity.this.saveButton.setEnabled(checkFormFilled());
            }
        });
    }

    public final void showAddressPicker() {
        AddressPickerDialog addressDialog = new AddressPickerDialog();
        // strip the "file://" scheme to get a plain file path
        addressDialog.setProvinces(DeliveryRepository.instance.loadProvinces(getAddressJsonUrl().substring(7)));
        addressDialog.setAddressListener(this);
        addressDialog.setSelectedAddress(selectedProvince, selectedCity, selectedArea);
        addressDialog.setDimAmount(0.3f).setShowBottom(true).show(getSupportFragmentManager());
    }

    /**
     * Button id 2 is the delete option; any other id only closes the dialog.
     */
    public final void showDeleteDialog() {
        TipsDialog.newInstance(getString(R.string.deleteAddressConfirm), null, false, false)
                .addButton(1, getString(R.string.cancel))
                .addButton(2, getString(R.string.delete), R.color.deleteButtonText)
                .setOnClickListener(new TipsDialog.TipsDialogOnClickListener() {
                    @Override
                    public void onButtonClickListener(int buttonId, TipsDialog dialog) {
                        dialog.dismiss();
                        if (buttonId == 2) {
                            OrderAddAddressActivity.this.deleteDelivery();
                        }
                    }
                }).show(getSupportFragmentManager(), TAG);
    }

    @Override
    public void finish() {
        super.finish();
        // Plays the same transition as startForDelivery on every exit, including after a delete.
        overridePendingTransition(R.anim.enter_transition, R.anim.exit_transition);
    }

    /**
     * Checks only for emptiness; length limits and phone format are left to the validators and
     * isValidationPassed.
     */
    public final boolean checkFormFilled() {
        return !this.nameInput.getText().isEmpty() && !this.phoneInput.getText().isEmpty() && !this.addressInput.getText().isEmpty();
    }

    @Override
    public void onClick(View view) {
        // Both title bar texts are registered with this listener in setupTitleBar; the
        // deleteButton view gets it in initViews.
        int viewId = view.getId();
        if (viewId == R.id.title_bar_left_tv) {
            onBackPressed();
        } else if (viewId == R.id.title_bar_right_tv) {
            submit();
        } else if (viewId == R.id.regionPickerEntry || viewId == R.id.regionLayout) {
            showAddressPicker();
        } else if (viewId == R.id.deleteButton) {
            showDeleteDialog();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before initViews, since setupTitleBar and the prefill branch read
        // editingDelivery.
        loadDeliveryFromIntent();
        setContentView(R.layout.activity_order_add_address);
        initViews();
    }

    @Override
    public void onDestroy() {
        // Cancels any pending delete, edit or add request under the tags registered in initView.
        RequestExecutor.INSTANCE.cancelRequests(getStringList());
        super.onDestroy();
    }

    /**
     * Returns a file URI string; showAddressPicker is the caller that strips its scheme.
     */
    public final String getAddressJsonUrl() {
        String rootPath = getFilesDir().getAbsolutePath();
        File addressFile = new File(rootPath + File.separator + "address" + File.separator + "address.json");
        // The asset is written into the app's files folder only when the file is missing; later
        // calls reuse the copy.
        if (!addressFile.exists()) {
            TPFileUtils.INSTANCE.writeAssetsToNativeFile(this, "address.json", "address.json", "address", rootPath);
        }
        return Uri.fromFile(addressFile).toString();
    }

    public final void loadDeliveryFromIntent() {
        // -1 covers both a missing extra and the explicit add request from
        // OrderSelectAddressActivity.
        this.deliveryId = getIntent().getIntExtra("delivery_id", -1);
        if (this.deliveryId != -1) {
            this.editingDelivery = DeliveryRepository.instance.getDelivery(this.deliveryId);
        }
    }

    public final void setupAddressField() {
        this.addressInput.setTextOfClearEdt(null, R.string.addressHint);
        this.addressInput.registerStyleWithChooseableUnder(true, null, 0);
        this.addressInput.getUnderHintTv().setBackgroundColor(ContextCompat.getColor(this, R.color.underHintBackground));
        this.addressInput.setValidator(new TPEditTextValidator() {
            @Override
            public SanityCheckResult validate(TPCommonEditText editText, String text) {
                // Empty text gives addressEmpty and 101 or more characters give addressTooLong;
                // otherwise the result is null. The result is stored for submit and also returned
                // to the widget.
                if (text.isEmpty()) {
                    OrderAddAddressActivity orderAddressActivity = OrderAddAddressActivity.this;
                    orderAddressActivity.addressResult = new SanityCheckResult(-1, orderAddressActivity.getString(R.string.addressEmpty));
                } else if (text.length() > 100) {
                    OrderAddAddressActivity orderAddressActivity2 = OrderAddAddressActivity.this;
                    orderAddressActivity2.addressResult = new SanityCheckResult(-1, orderAddressActivity2.getString(R.string.addressTooLong));
                } else {
                    OrderAddAddressActivity.this.addressResult = null;
                }
                return OrderAddAddressActivity.this.addressResult;
            }
        });
        bindAfterTextWatcher(this.addressInput);
        // 6 is IME_ACTION_DONE, the keyboard action for the last field.
        this.addressInput.getClearEditText().setImeOptions(6);
        this.addressInput.setEditorActionListener(new TPCommonEditTextCombine.TPEditorActionListener() {
            @Override
            public void onEditorActionDone(TextView view, int actionId, KeyEvent event) {
                // With save disabled (some field empty) Done only hides the keyboard; otherwise it
                // submits, and submit still applies full validation.
                if (!OrderAddAddressActivity.this.saveButton.isEnabled()) {
                    TPScreenUtils.hideKeyBoardAndFocusAfterConfirm(OrderAddAddressActivity.this.saveButton, OrderAddAddressActivity.this);
                } else {
                    OrderAddAddressActivity.this.submit();
                }
            }
        });
    }

    public final void setupNameField() {
        this.nameInput.setTextOfClearEdt(null, R.string.nameHint);
        this.nameInput.registerStyleWithChooseableUnder(true, null, 0);
        this.nameInput.getUnderHintTv().setBackgroundColor(ContextCompat.getColor(this, R.color.underHintBackground));
        this.nameInput.setValidator(new TPEditTextValidator() {
            @Override
            public SanityCheckResult validate(TPCommonEditText editText, String text) {
                // Example: a six-character name is accepted, a seven-character one gets
                // nameTooLong.
                if (text.isEmpty()) {
                    OrderAddAddressActivity orderAddressActivity = OrderAddAddressActivity.this;
                    orderAddressActivity.nameResult = new SanityCheckResult(-1, orderAddressActivity.getString(R.string.nameEmpty));
                } else if (text.length() > 6) {
                    OrderAddAddressActivity orderAddressActivity2 = OrderAddAddressActivity.this;
                    orderAddressActivity2.nameResult = new SanityCheckResult(-1, orderAddressActivity2.getString(R.string.nameTooLong));
                } else {
                    OrderAddAddressActivity.this.nameResult = null;
                }
                return OrderAddAddressActivity.this.nameResult;
            }
        });
        bindAfterTextWatcher(this.nameInput);
        // 5 is IME_ACTION_NEXT; the listener below moves focus from name to phone.
        this.nameInput.getClearEditText().setImeOptions(5);
        this.nameInput.getClearEditText().setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Any other action returns false so the default handling still applies.
                if (actionId != 5) {
                    return false;
                }
                OrderAddAddressActivity.this.phoneInput.getClearEditText().requestFocus();
                return true;
            }
        });
    }

    public final void setupPhoneField() {
        this.phoneInput.setTextOfClearEdt(null, R.string.phoneHint);
        this.phoneInput.registerStyleWithChooseableUnder(true, null, 0);
        this.phoneInput.getUnderHintTv().setBackgroundColor(ContextCompat.getColor(this, R.color.underHintBackground));
        bindAfterTextWatcher(this.phoneInput);
        this.phoneInput.getClearEditText().setImeOptions(5);
        this.phoneInput.getClearEditText().setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId != 5) {
                    return false;
                }
                // Moves focus from phone to address, completing the name, phone, address chain.
                OrderAddAddressActivity.this.addressInput.getClearEditText().requestFocus();
                return true;
            }
        });
        this.phoneInput.setValidator(new TPEditTextValidator() {
            @Override
            public SanityCheckResult validate(TPCommonEditText editText, String text) {
                // Unlike the other fields, the phone result is kept even when valid;
                // isValidationPassed reads its errorCode.
                OrderAddAddressActivity.this.phoneResult = SanityCheckUtilImpl.INSTANCE.sanityCheckAllPhoneNumber(text);
                return OrderAddAddressActivity.this.phoneResult;
            }
        });
    }

    @Override
    public void onAddressResult(String region) {
        // Shows the picked region in the selected colour and hides the error (8 is View.GONE);
        // submit compares this text with regionPlaceholder, so once it is replaced the region
        // check passes.
        this.regionBoxText.setText(region);
        this.regionBoxText.setTextColor(ContextCompat.getColor(this, R.color.regionSelectedText));
        this.regionErrorLayout.setVisibility(8);
    }

    @Override
    public ViewBinding createBinding() {
        // The layout is set by onCreate; the binding only hands back the window's content.
        return () -> getWindow().getDecorView();
    }

    @Override
    public void initView() {
        // These are the tags onDestroy cancels.
        getStringList().add(DELETE_REQUEST_TAG);
        getStringList().add(EDIT_REQUEST_TAG);
        getStringList().add(ADD_REQUEST_TAG);
    }

    public final void setupTitleBar() {
        TitleBar titleBar = (TitleBar) findViewById(R.id.addAddressTitleBar);
        titleBar.updateLeftImage(0, this);
        // The title depends on editingDelivery, so loadDeliveryFromIntent must already have run.
        titleBar.updateCenterText(getString(this.editingDelivery != null ? R.string.editAddressTitle : R.string.addAddressTitle));
        titleBar.updateRightText(getString(R.string.save), this);
        titleBar.updateLeftText(getString(R.string.cancel), this);
        this.saveButton = (TextView) titleBar.getRightText();
        this.saveButton.setTextColor(ContextCompat.getColorStateList(this, R.color.titleRightTextSelector));
        // Starts disabled; the text watchers bound afterwards enable it once all three fields have
        // text.
        this.saveButton.setEnabled(false);
    }

    public final void initViews() {
        setupTitleBar();
        // 2 is SOFT_INPUT_STATE_HIDDEN, keeping the keyboard closed when the screen opens.
        getWindow().setSoftInputMode(2);
        this.nameInput = (TPCommonEditTextCombine) findViewById(R.id.nameEdit);
        this.phoneInput = (TPCommonEditTextCombine) findViewById(R.id.phoneEdit);
        this.addressInput = (TPCommonEditTextCombine) findViewById(R.id.addressEdit);
        // The fields must be looked up first, and the title bar set up earlier, because the
        // watcher callbacks use saveButton.
        setupNameField();
        setupPhoneField();
        setupAddressField();
        this.regionBoxText = (TextView) findViewById(R.id.regionText);
        this.regionErrorLayout = (LinearLayout) findViewById(R.id.regionErrorLayout);
        // The deleteButton view is held in regionPickButton; it is made visible (0) only in edit
        // mode, and onClick routes it to showDeleteDialog.
        this.regionPickButton = (TextView) findViewById(R.id.deleteButton);
        this.regionPickButton.setOnClickListener(this);
        this.addressPickerLayout = (ConstraintLayout) findViewById(R.id.regionLayout);
        this.addressPickerLayout.setOnClickListener(this);
        if (this.editingDelivery != null) {
            this.nameInput.getClearEditText().setText(this.editingDelivery.getName());
            this.phoneInput.getClearEditText().setText(this.editingDelivery.getPhone());
            this.regionBoxText.setText(this.editingDelivery.getRegion());
            this.regionBoxText.setTextColor(ContextCompat.getColor(this, R.color.regionSelectedText));
            this.addressInput.setText(this.editingDelivery.getAddress());
            this.regionPickButton.setVisibility(0);
            // the delete button is shown only while the soft keyboard is closed
            new SoftKeyboardStateHelper(this, getWindow().getDecorView().findViewById(R.id.rootLayout)).addListener(new SoftKeyboardStateHelper.SoftKeyboardListener() {
                @Override
                public void onSoftKeyboardClosed() {
                    OrderAddAddressActivity.this.regionPickButton.setVisibility(0);
                }

                @Override
                public void onSoftKeyboardOpened() {
                    OrderAddAddressActivity.this.regionPickButton.setVisibility(8);
                }
            });
            TPScreenUtils.hideKeyBoardAndFocusAfterConfirm(this.regionPickButton, this);
        } else {
            // In add mode name and address start failing, and phoneResult stays null, so submit
            // sends nothing until the validators have run on the user's input.
            this.addressResult = new SanityCheckResult(-1, getString(R.string.addressEmpty));
            this.nameResult = new SanityCheckResult(-1, getString(R.string.nameEmpty));
        }
        findViewById(R.id.regionPickerEntry).setOnClickListener(this);
    }

    public final boolean isValidationPassed() {
        // Passes only when phoneResult is non-null with errorCode of 0 or more, and both
        // addressResult and nameResult are null. Example: a filled form whose phone validator
        // never ran leaves phoneResult null, so this returns false.
        return (this.phoneResult == null || this.phoneResult.errorCode < 0 || this.addressResult != null || this.nameResult != null) ? false : true;
    }

    public final void submit() {
        // The keyboard is hidden even when validation then fails.
        TPScreenUtils.hideKeyBoardAndFocusAfterConfirm(this.saveButton, this);
        if (isValidationPassed()) {
            // A region still showing the placeholder reveals the error layout (0 = VISIBLE) and
            // stops without a request.
            if (this.regionBoxText.getText().toString().equals(getString(R.string.regionPlaceholder))) {
                this.regionErrorLayout.setVisibility(0);
                return;
            }
            // Built from the current field text; the id is attached only on the edit path.
            this.modifiedDelivery = new ReceiptDeliveryBean(this.nameInput.getText(), this.regionBoxText.getText().toString(), this.addressInput.getText(), this.phoneInput.getText());
            if (this.deliveryId == -1) {
                createDelivery();
            } else {
                this.modifiedDelivery.setDeliveryId(this.deliveryId);
                updateDelivery();
            }
        }
    }

    @Override
    public void onAddressPartsSelected(String province, String city, String district) {
        this.selectedProvince = province;
        this.selectedCity = city;
        this.selectedArea = district;
    }

    public final void createDelivery() {
        // On success the first element of the returned list supplies the new id, so a success
        // reply must carry at least one delivery.
        DeliveryRepository.instance.addDelivery(modifiedDelivery, new ResponseHandler<ArrayList<ReceiptDeliveryBean>>() {
            @Override
            public void onRequest() {
                showLoadingText(null);
            }

            @Override
            public void onResponse(int error, ArrayList<ReceiptDeliveryBean> result, String message) {
                dismissLoading();
                if (error == 0) {
                    OrderReceiptActivity.startWithDelivery(OrderAddAddressActivity.this, result.get(0).getDeliveryId());
                } else {
                    showToast(message);
                }
            }
        }, ADD_REQUEST_TAG);
    }

    public final void deleteDelivery() {
        // On success sets result code 1 and finishes; OrderSelectAddressActivity reads code 1
        // under request 1605 as removal of the row it opened.
        DeliveryRepository.instance.deleteDelivery(deliveryId, new ResponseHandler<String>() {

            @Override
            public void onResponse(int error, String result, String message) {
                dismissLoading();
                if (error == 0) {
                    setResult(1);
                    finish();
                } else {
                    showToast(message);
                }
            }

            @Override
            public void onRequest() {
                showLoadingText(null);
            }
        }, DELETE_REQUEST_TAG);
    }
}
