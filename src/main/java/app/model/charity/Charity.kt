package app.model.charity

import java.io.Serializable

/** A charity that the user can give to. */
class Charity(var id: String = "", var name: String = "", var type: Int = 0, var displayName: String = "") : Serializable
