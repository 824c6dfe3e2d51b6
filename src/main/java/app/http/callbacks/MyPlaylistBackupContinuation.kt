package app.http.callbacks
