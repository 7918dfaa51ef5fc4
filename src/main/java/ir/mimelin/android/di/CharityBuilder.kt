package ir.mimelin.android.di

import dagger.Module

/** The charity area's screens (and their fragments) that Dagger injects. */
@Module
abstract class CharityBuilder
