package ir.mimelin.android.widget

import android.content.Context
import app.enums.TripType
import ir.mimelin.android.R

/** One way or round trip. */
class TripTypeView(context: Context) : ToggleStateView<TripType>(
    context, listOf(TripType.ONE_WAY to R.string.trip_type_one_way, TripType.ROUND_TRIP to R.string.trip_type_round_trip)
)
