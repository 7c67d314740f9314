package common.data.core.model

/** A fake-call style with its preview image. */
class StyleItem(val id: Int, val imageRes: Int, var selected: Boolean)
