// Stand-in for data binding's BaseObservable (androidx.databinding:databinding-runtime, not served by Maven
// Central). The app only subclasses it (the Bank tile model); it calls none of its members.
package androidx.databinding;

public class BaseObservable {
}
