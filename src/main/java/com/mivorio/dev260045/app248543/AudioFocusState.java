/*
 * Audio focus levels: lost, lost but duck-capable, or held.
 */
package com.mivorio.dev260045.app248543;

enum AudioFocusState {
    NoFocusNoDuck,
    NoFocusCanDuck,
    Focused
}
