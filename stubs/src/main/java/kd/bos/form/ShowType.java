// Stand-in for Kingdee Cosmic kd.bos.form.ShowType: how a form is opened.
package kd.bos.form;

public enum ShowType {
    Default, Modal, NonModal, MainNewTabPage, NewTabPage, InContainer, InCurrentForm, Floating, NewWindow, ConfirmDialog, IFrame, NewBrowserPage
}
