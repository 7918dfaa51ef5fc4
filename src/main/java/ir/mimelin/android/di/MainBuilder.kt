package ir.mimelin.android.di

import dagger.Module

/** The main area's screens (and their fragments) that Dagger injects. */
@Module
abstract class MainBuilder
