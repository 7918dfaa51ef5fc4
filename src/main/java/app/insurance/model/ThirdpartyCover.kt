package app.insurance.model

import java.io.Serializable

/** The obligation ceiling that an invoice covers. */
class ThirdpartyCover : Serializable
