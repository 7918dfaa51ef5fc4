/*
 * Sealed set of list rows: singleton objects for fixed layout pieces, and classes that carry
 * income text, header text or one invite.
 */
package user.ids.self.rows

import app.model.user.InviteesResponse

sealed class Row {
    object Banner : Row()
    object Divider : Row()
    object TopSpacer : Row()
    object Footer: Row()
    object WhiteSpacer: Row()
    class AllIncome(val income: String) : Row()
    class Header(val text: String) : Row()
    class Invitees(val item: InviteesResponse.InviteModel) : Row()
    class Deleted(val item: InviteesResponse.InviteModel) : Row()
}
