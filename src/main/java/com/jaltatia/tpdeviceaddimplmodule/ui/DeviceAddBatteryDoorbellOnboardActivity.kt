/*
 * Adds per-step title bar actions and button routing to the battery doorbell step screen,
 * inheriting loading and content from its parent. The parent's refreshUi calls these overrides
 * after the intent is read, so step and resource are already set when they run. Each button is
 * shown only when its text resource differs from noneValue. Its click handler then dispatches on
 * step to the next screen of the flow, and steps without a matching case do nothing on click.
 */
package com.jaltatia.tpdeviceaddimplmodule.ui

import android.os.Bundle
import android.view.View
import com.jaltatia.tpdeviceaddimplmodule.ui.querystatus.DeviceAddByQrcodeActivity
import com.jaltatia.uifoundation.view.TitleBar
import devadd.state.DevAddStateHelper
import com.melsaro.ipc.R.drawable as DrawableRes
import com.melsaro.ipc.R.string as StringRes
import device.add.DoorbellAddNavigator
import app.utils.AppRecoveryUtils

class DeviceAddBatteryDoorbellOnboardActivity : DeviceAddBatteryDoorbellActivity() {

    /**
     * Separate from the parent's private flag; each class records its own recovery result and
     * checks it in its own onDestroy.
     */
    private var recovered = false

    override fun setupTitleBar() {
        super.setupTitleBar()
        val reverseTitle: TitleBar = binding.deviceAddBatteryDoorbellTitleBar
        reverseTitle.updateDividerVisibility(View.GONE)

        // Steps 0, 4 and 9 get a back icon plus a right text action, steps 1, 2, 5 and 6 get only
        // the back icon, and other steps keep the default title bar.
        if (step == 0 || step == 4 || step == 9) {
            reverseTitle.updateLeftImage(DrawableRes.titleBarBack) {
                finish()
            }
            reverseTitle.updateRightText(getString(StringRes.doorbellTitleRight)) {
                val state = DevAddStateHelper.getInstance().getState()
                // Sub four devices go to the install suggestion screen, and all others go to
                // onboarding step 1.
                if (state != null && state.isSubFour()) {
                    DeviceAddInstallSuggestionActivity.start(this)
                } else {
                    DoorbellAddNavigator.openOnboardStep(this, 1)
                }
            }
        } else if (step == 1 || step == 2 || step == 5 || step == 6) {
            reverseTitle.updateLeftImage(DrawableRes.titleBarBack) {
                finish()
            }
        }
    }

    override fun setupSecondaryButton() {
        super.setupSecondaryButton()
        if (resource.secondaryButtonTextRes != noneValue) {
            binding.deviceAddBatteryDoorbellSecondaryBtn.apply {
                visibility = View.VISIBLE
                setText(resource.secondaryButtonTextRes)
                // Step 9 uses its own button background, and every other step uses the shared one.
                when (step) {
                    9 -> setBackgroundResource(DrawableRes.secondaryButtonBgStep9)
                    else -> setBackgroundResource(DrawableRes.secondaryButtonBg)
                }

                setOnClickListener {
                    // Steps 0 and 2 open the Wi-Fi list in the current mode. Step 6 does the same
                    // unless the device is a mesh node, in which case the navigator opens smart
                    // config step 8.
                    when (step) {
                        0, 2 -> {
                            WifiConnectChangeActivity.startForList(
                                this@DeviceAddBatteryDoorbellOnboardActivity,
                                mode
                            )
                        }

                        4 -> {
                            // Step 4 opens onboarding in list form for the current channel.
                            OnBoardingActivity.startWithListType(
                                this@DeviceAddBatteryDoorbellOnboardActivity,
                                channelIndex
                            )
                        }

                        6 -> {
                            if (DevAddStateHelper.getInstance().getState().isMeshNode) {
                                DoorbellAddNavigator.openSmartConfigNewTask(
                                    this@DeviceAddBatteryDoorbellOnboardActivity, 8)
                            } else {
                                WifiConnectChangeActivity.startForList(
                                    this@DeviceAddBatteryDoorbellOnboardActivity,
                                    mode
                                )
                            }
                        }

                        9 -> {
                            // Step 9 opens the QR code add screen for the current channel with the
                            // flag set to true.
                            DeviceAddByQrcodeActivity.startByType(
                                this@DeviceAddBatteryDoorbellOnboardActivity,
                                channelIndex, true
                            )
                        }
                    }
                }
            }
        }
    }

    override fun setupPrimaryButton() {
        super.setupPrimaryButton()
        if (resource.primaryButtonTextRes != noneValue) {
            binding.deviceAddBatteryDoorbellPrimaryBtn.apply {
                this.visibility = View.VISIBLE
                this.setText(resource.primaryButtonTextRes)


                setOnClickListener {
                    // Step 0 moves to onboarding step 2, step 4 to step 5, and step 1 just closes
                    // this screen. Step 5 routes by device type with a null argument, and step 9
                    // opens the Wi-Fi failure help.
                    when (step) {
                        0 -> {
                            DoorbellAddNavigator.openOnboardStep(this@DeviceAddBatteryDoorbellOnboardActivity, 2)
                        }

                        1 -> {
                            finish()
                        }

                        4 -> {
                            DoorbellAddNavigator.openOnboardStep(
                                this@DeviceAddBatteryDoorbellOnboardActivity,
                                5
                            )
                        }

                        5 -> {
                            routeByDeviceType(null)
                        }

                        9 -> {
                            DeviceAddBDConnectWifiFailHelpActivity.start(this@DeviceAddBatteryDoorbellOnboardActivity)
                        }
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs the recovery check before the parent's; if recovery happens here, the parent's
        // onCreate, and with it refreshUi, never runs.
        recovered = AppRecoveryUtils.tryRecoverActivity(this)
        if (recovered) return
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        // Matches onCreate: when the helper reports the recovered path, the parent's onDestroy is
        // skipped.
        if (AppRecoveryUtils.restoreActivityState(this, recovered)) return
        super.onDestroy()
    }
}
