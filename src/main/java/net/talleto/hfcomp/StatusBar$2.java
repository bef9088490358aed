package net.talleto.hfcomp;

// Marker type for the package-visible StatusBar$1 constructor.
final class StatusBar$2 {
}
