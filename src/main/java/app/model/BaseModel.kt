package app.model

import java.io.Serializable

/**
 * The supertype of every response model, so that BaseErrorObserver can take any of them.
 */
open class BaseModel : Serializable
