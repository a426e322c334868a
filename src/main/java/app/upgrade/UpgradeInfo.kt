package app.upgrade

/** A newer version offered by the update check: where to download it, its name and its MD5 tag. */
class UpgradeInfo(val url: String, val version: String, val tag: String)
