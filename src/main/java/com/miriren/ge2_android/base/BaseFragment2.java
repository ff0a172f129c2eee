package com.miriren.ge2_android.base;

/**
 * Parent of the audit list pages (action, topic and tribe audits). Their contract is the same as
 * BaseFragment's: initView, initAdapter, setAdapter, initEvent, then initData.
 */
public abstract class BaseFragment2 extends BaseFragment {
}
