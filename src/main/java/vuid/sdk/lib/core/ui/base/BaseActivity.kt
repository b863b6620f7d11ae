package vuid.sdk.lib.core.ui.base

import android.app.Activity
import android.os.Bundle
import androidx.viewbinding.ViewBinding

abstract class BaseActivity : Activity() {

    private var viewBinding: ViewBinding? = null

    abstract fun inflateBinding(): ViewBinding

    abstract fun setupContent(bundle: Bundle?)

    fun inflateBindingOrNull(): ViewBinding? = viewBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = inflateBinding()
        viewBinding = binding
        setContentView(binding.root)
        setupContent(savedInstanceState)
    }
}
