package ir.mimelin.android.di

import dagger.Module

/** The cards area's screens (and their fragments) that Dagger injects. */
@Module
abstract class CardsBuilder
