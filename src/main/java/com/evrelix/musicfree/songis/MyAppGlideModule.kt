package com.evrelix.musicfree.songis

import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.module.AppGlideModule

/**
 * 有了这个类Glide加载时优先使用
 */
@GlideModule(glideName = "ImageLoader")
class MyAppGlideModule: AppGlideModule(){}
