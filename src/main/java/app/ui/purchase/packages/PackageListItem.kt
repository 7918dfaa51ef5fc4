package app.ui.purchase.packages

import app.model.purchase.PackagesResponse.PackageCategory
import app.model.purchase.PackagesResponse.PackageItem

/** A row of the packages list: a category header (viewType 1) or one of its packages (viewType 2). */
class PackageListItem(val viewType: Int, val category: PackageCategory? = null, val pr: PackageItem? = null)
