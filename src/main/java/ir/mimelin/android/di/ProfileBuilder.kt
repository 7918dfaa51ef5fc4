package ir.mimelin.android.di

import dagger.Module

/** The profile area's screens (and their fragments) that Dagger injects. */
@Module
abstract class ProfileBuilder
