/*
 * Base activity that ties a view model to a view binding and runs subclass hooks in a fixed order
 * during onCreate. The order is createViewModel, initBeforeLayout, setting binding.root as
 * content, initData2, initView5, then observeViewModel. Because of this order the view model
 * already exists in every later hook, and the layout is attached before data and views are set up.
 * The default observer turns each uiState emission into loading-box and toast calls.
 */
package com.jaltatia.tplibcomm.ui.activity.base

import android.content.res.Configuration
import android.os.Bundle
import androidx.databinding.ViewDataBinding
import androidx.viewbinding.ViewBinding
import app.base.viewmodel.BaseViewModel2

/**
 *Description: VM与VB 封装 基类
 */
abstract class BaseVMActivity<VM : BaseViewModel2, VB : ViewBinding>(val useDataBinding:Boolean= false) : CommonBaseActivity<VB>() {

     open val className = this::class.java.simpleName
     /**
      * Assigned first in onCreate, so reading it before onCreate runs throws
      * UninitializedPropertyAccessException.
      */
     lateinit var viewModel: VM

    /**
     * createViewModel {由子类返回绑定的viewModel}
     */
     abstract fun createViewModel(): VM

     abstract fun initData2(savedInstanceState: Bundle?)

     abstract fun initView5(savedInstanceState: Bundle?)

    override fun initView() {
        //未用
    }

    /**
     * 观察者
     */
    open fun observeViewModel() {
        // The activity is the lifecycle owner. One emission can trigger all three actions, and
        // they run in this order: show loading text, dismiss loading, then toast.
        viewModel.uiState.observe(this@BaseVMActivity){

            //加载框 显示
            it.getShowLoadingMsg()?.let {
                msg-> showLoadingText(msg)
            }

            //加载框 关闭
            if (it.isDismissLoading()) {
                dismissLoading(
                )
            }

            //toast
            it.getShowToastMsg()?.let {
                        msg->showToast2(msg)
            }

        }
    }


    /**
     * 用于子类创建binding 之前添加的一些初始化
     * 示例：屏幕方向 权限申请
     */
    open fun initBeforeLayout() {

    }

    /**
     * 只调用父类的横竖屏切换处理，不重新设置布局
     *
     * @param newConfig
     */
    fun superOnConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
    }

    /**
     * 横竖屏 切换
     *
     * @param newConfig
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // The binding root is set as content again after a configuration change.
        // superOnConfigurationChanged is the way to get the framework handling without this
        // re-attach.
        setContentView(binding.root)
        if (useDataBinding) {
            (binding as? ViewDataBinding)?.setLifecycleOwner(this)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        //vm初始化
        viewModel = createViewModel()

        //布局前初始化
        initBeforeLayout()

        //vb实现
        setContentView(binding.root)
        // This is a safe cast, so a binding that is not a ViewDataBinding is silently skipped even
        // when useDataBinding is true.
        if (useDataBinding) {
            (binding as? ViewDataBinding)?.setLifecycleOwner(this)
        }

        //data
        initData2(savedInstanceState)

        //view
        initView5(savedInstanceState)

        //监听vm
        observeViewModel()
    }

}
