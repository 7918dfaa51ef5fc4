package app.ui.evrato.services

import app.base.presenter.TransactionPresenter

/** The services grid's presenter: it only follows the fragment's life (the tiles open their screens). */
interface ServicesContract<V> : TransactionPresenter<V>
