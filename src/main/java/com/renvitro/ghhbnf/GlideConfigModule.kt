/*
 * Configures Glide app-wide: applyOptions chooses a decode format by the device's RAM class and
 * hands it to applyDecodeFormat, which sets it with hardware bitmaps disabled as the builder's
 * default request options.
 */
package com.renvitro.ghhbnf

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.content.Context
import com.bumptech.glide.GlideBuilder
import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.module.AppGlideModule
import com.bumptech.glide.request.RequestOptions

@GlideModule
class GlideConfigModule : AppGlideModule() {
    @SuppressLint("CheckResult")
    override fun applyOptions(context: Context, builder: GlideBuilder) {
        val myOptions = RequestOptions()
        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // ARGB_8888 stays the default unless the device reports itself as low-RAM.
        var decodeFormat = DecodeFormat.PREFER_ARGB_8888

        // Low-memory devices decode bitmaps with the smaller RGB_565 config
        if (am.isLowRamDevice) {
            decodeFormat = DecodeFormat.PREFER_RGB_565
        }

        applyDecodeFormat(myOptions, decodeFormat, builder)
    }

    @SuppressLint("CheckResult")
    fun applyDecodeFormat(myOptions: RequestOptions, format: DecodeFormat, builder: GlideBuilder) {
        myOptions.format(format)
        // Hardware bitmaps are ruled out for every request, whatever format was chosen.
        myOptions.disallowHardwareConfig()
        builder.setDefaultRequestOptions(myOptions)
    }

    override fun isManifestParsingEnabled(): Boolean {
        // Returning false stops Glide from scanning the manifest for older module declarations.
        return false
    }
}
