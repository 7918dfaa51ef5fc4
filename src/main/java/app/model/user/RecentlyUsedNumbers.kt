package app.model.user

/** The numbers last paid for, newest last, kept on this device. */
class RecentlyUsedNumbers {
    var numbers: MutableList<UserPhoneNumber> = mutableListOf()
}
