/*
 * Shows the tools page, in which one view opens the metronome screen. The click handler is set in
 * onActivityCreated, after onCreateView has inflated the layout, so requireView finds it.
 */
package com.jalrolio.project.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.constraintlayout.widget.ConstraintLayout

import com.jalrolio.project.R
import com.jalrolio.project.base.BaseFragment
import com.jalrolio.project.ui.activity.MetronomeActivity

class ToolFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_tool, container, false)
    }

    /**
     * The view already exists here, so initView can look up the metronome view through
     * requireView.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initView()
        initData()
    }

    private fun initView() {
        // Each tap starts MetronomeActivity from the host activity.
        requireView().findViewById<ConstraintLayout>(R.id.img_metronome).setOnClickListener { MetronomeActivity.start(mActivity) }

    }

    private fun initData() {

    }

}
