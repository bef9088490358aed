package net.talleto.hfcomp;

// Marker type for the package-visible StatusBarRefresher constructor.
final class StatusBarRefresherTag {
}
